/*
 * Declares the queries Room generates for phrase_table. Both list queries return LiveData that
 * re-emits after every write, newest first.
 */
package com.david.morsetranslator.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface PhraseDao {
    @Insert
    void insert(Phrase phrase);

    @Delete
    void delete(Phrase phrase);

    @Query("DELETE FROM phrase_table")
    void deleteAll();

    /**
     * Ids grow with each insert, so descending id order puts the newest phrase first.
     */
    @Query("SELECT * FROM phrase_table ORDER BY id DESC")
    LiveData<List<Phrase>> getAllPhrases();

    /**
     * filter is a LIKE pattern, such as "%sos%", matched against both the text and the code.
     */
    @Query("SELECT * FROM phrase_table WHERE text LIKE :filter OR code LIKE :filter ORDER BY id DESC")
    LiveData<List<Phrase>> getFilteredPhrases(String filter);
}
