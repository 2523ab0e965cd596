/*
 * Tests the phrase book screen against the real Room database: listing order and the sort choice,
 * search, deleting one row or all of them, and opening a phrase on the main screen. Before each
 * test the table is emptied and three phrases are written, then the screen is built. Its list
 * fills asynchronously, so every check of the rows goes through waitUntil or comes after one.
 */
package com.david.morsetranslator;

import static com.david.morsetranslator.MainActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.david.morsetranslator.room.Phrase;
import com.david.morsetranslator.room.PhraseDao;
import com.david.morsetranslator.room.PhraseRoomDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class PhraseBookActivityTest {
    private PhraseBookActivity book;
    private ListView list;

    @Before
    public void saveThreePhrases() throws Exception {
        // The database comes from getDatabase, so the screen built below reads these same rows.
        PhraseDao dao = PhraseRoomDatabase.getDatabase(RuntimeEnvironment.getApplication()).phraseDao();
        // The test thread is Android's main thread, where Room refuses to write.
        Executors.newSingleThreadExecutor().submit(() -> {
            // The times make alpha the newest and Charlie the oldest, an order that differs from
            // both A to Z and case-insensitive order.
            dao.deleteAll();
            dao.insert(new Phrase("Bravo", "-... .-. .- ...- ---", "10:00 01-01-2026"));
            dao.insert(new Phrase("alpha", ".- .-.. .--. .... .-", "09:00 02-01-2026"));
            dao.insert(new Phrase("Charlie", "-.-. .... .- .-. .-.. .. .", "08:00 01-01-2025"));
        }).get();
        // get above blocks until the writes are done and rethrows any failure, so the screen is
        // built over exactly these three rows.
        book = Robolectric.buildActivity(PhraseBookActivity.class).setup().get();
        list = book.findViewById(R.id.list);
    }

    /**
     * Rows as texts read from the adapter; empty while no adapter is set, so it can be polled
     * before loading ends.
     */
    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts.add(((Phrase) list.getAdapter().getItem(i)).getText());
        }
        return texts;
    }

    private Menu menu() {
        return ((Toolbar) book.findViewById(R.id.my_toolbar)).getMenu();
    }

    @Test
    public void listsNewestFirstOrAToZAsTheSortDialogKeeps() throws Exception {
        waitUntil(() -> shown().equals(List.of("alpha", "Bravo", "Charlie")));
        book.onOptionsItemSelected(menu().findItem(R.id.ic_action_sort));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the sort dialog gives A to Z by code point, so capitals come first: Bravo,
        // Charlie, then alpha.
        dialog.getListView().performItemClick(null, 0, 0);
        assertEquals(List.of("Bravo", "Charlie", "alpha"), shown());

        // A newly built screen shows the same order, so the choice is kept beyond the activity.
        book = Robolectric.buildActivity(PhraseBookActivity.class).setup().get();
        list = book.findViewById(R.id.list);
        waitUntil(() -> shown().equals(List.of("Bravo", "Charlie", "alpha")));
    }

    @Test
    public void searchKeepsThePhrasesWhoseTextOrCodeMatches() throws Exception {
        SearchView search = (SearchView) menu().findItem(R.id.action_search).getActionView();
        // With false the query is not submitted, so filtering must follow the text as it changes;
        // "rav" matches only Bravo's text.
        search.setQuery("rav", false);
        waitUntil(() -> shown().equals(List.of("Bravo")));
        // "-.-." appears only in Charlie's code, so the search covers codes as well as texts.
        search.setQuery("-.-.", false);
        waitUntil(() -> shown().equals(List.of("Charlie")));
    }

    @Test
    public void aRowIsDeletedAfterTheDialogAndDeleteAllEmptiesTheList() throws Exception {
        waitUntil(() -> shown().size() == 3);
        // getView builds the row for position 1, Bravo, so its delete button can be clicked; the
        // row goes only after the dialog's positive button.
        list.getAdapter().getView(1, null, list).findViewById(R.id.row_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> shown().equals(List.of("alpha", "Charlie")));

        // Delete all empties the list with no dialog clicked.
        book.onOptionsItemSelected(menu().findItem(R.id.ic_action_deleteAll));
        waitUntil(() -> shown().isEmpty());
    }

    @Test
    public void aTapOpensTheMainScreenWithThePhrasesCode() throws Exception {
        waitUntil(() -> shown().size() == 3);
        // Position 2 is Charlie in the default order; its code travels as the "code" extra, which
        // MainActivity translates on start.
        list.performItemClick(null, 2, 0);
        Intent started = shadowOf(book).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("-.-. .... .- .-. .-.. .. .", started.getStringExtra("code"));
    }
}
