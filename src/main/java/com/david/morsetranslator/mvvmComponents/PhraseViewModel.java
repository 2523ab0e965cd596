/*
 * Gives the screens one LiveData list of phrases whose query changes whenever filterTextAll
 * changes, and forwards writes to the DAO of the single database instance.
 */
package com.david.morsetranslator.mvvmComponents;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.david.morsetranslator.room.Phrase;
import com.david.morsetranslator.room.PhraseDao;
import com.david.morsetranslator.room.PhraseRoomDatabase;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Holds the saved phrases for the screens. getAllPhrases() follows filterTextAll: "" lists every
 * phrase, and a LIKE pattern such as "%sos%" keeps those whose text or code matches. Writes run on
 * Room's query executor, off the main thread.
 */
public class PhraseViewModel extends AndroidViewModel {
    /**
     * Must be given a non-null string. Until a value is set, switchMap has no source value and the
     * phrase list emits nothing.
     */
    public MutableLiveData<String> filterTextAll = new MutableLiveData<>();
    private final PhraseDao phraseDao;
    private final Executor executor;
    private final LiveData<List<Phrase>> allPhrases;

    public PhraseViewModel(@NonNull Application application) {
        super(application);
        PhraseRoomDatabase database = PhraseRoomDatabase.getDatabase(application);
        phraseDao = database.phraseDao();
        executor = database.getQueryExecutor();
        // switchMap drops the previous query's LiveData on each filter change, so only the latest
        // filter's results reach the observers.
        allPhrases = Transformations.switchMap(filterTextAll, filter -> filter.isEmpty()
                ? phraseDao.getAllPhrases() : phraseDao.getFilteredPhrases(filter));
    }

    public LiveData<List<Phrase>> getAllPhrases() {
        return allPhrases;
    }

    public void insert(Phrase phrase) {
        // Returns at once. When the insert completes, Room's LiveData queries re-emit, and that is
        // how observers see the change.
        executor.execute(() -> phraseDao.insert(phrase));
    }

    public void delete(Phrase phrase) {
        executor.execute(() -> phraseDao.delete(phrase));
    }

    public void deleteAll() {
        executor.execute(phraseDao::deleteAll);
    }
}
