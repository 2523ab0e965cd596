/*
 * Builds one Room database, phrase_database, for the whole process and hands out its DAO.
 */
package com.david.morsetranslator.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {Phrase.class}, version = 1, exportSchema = false)
public abstract class PhraseRoomDatabase extends RoomDatabase {
    // volatile, so a thread that reads a non-null value also sees the fully built database.
    private static volatile PhraseRoomDatabase INSTANCE;

    public abstract PhraseDao phraseDao();

    public static PhraseRoomDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (PhraseRoomDatabase.class) {
                // The second check inside the lock stops two threads that both saw null from
                // building two instances.
                if (INSTANCE == null) {
                    // The application context keeps the database from holding on to whichever
                    // activity asked first.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            PhraseRoomDatabase.class, "phrase_database").build();
                }
            }
        }
        return INSTANCE;
    }
}
