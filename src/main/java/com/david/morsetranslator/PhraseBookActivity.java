/*
 * Lists saved phrases from a view model's LiveData in a ListView and keeps them sorted by a
 * remembered preference. The user can search, re-sort, delete one or all, or open a phrase in the
 * main screen. Each emission from getAllPhrases refills mNamesList, sorts it and refreshes the
 * adapter. The sort choice is stored under sortPref in the "mypref2" preferences file, the same
 * file name SettingsActivity uses. Search text is written into the view model's filterTextAll.
 */
package com.david.morsetranslator;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.david.morsetranslator.Adapters.saves_Adapter;
import com.david.morsetranslator.mvvmComponents.PhraseViewModel;
import com.david.morsetranslator.room.Phrase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhraseBookActivity extends AppCompatActivity implements saves_Adapter.customButtonListener{
    ListView listView;
    /**
     * Holds either "time" or "alpha", and any value other than "time" sorts alphabetically. It is
     * read once in onCreate, defaulting to "time".
     */
    String sortPreference;
    public static final String sortPref = "sortPref";
    public static final String mypreference = "mypref2";
    SharedPreferences sharedpreferences;
    private PhraseViewModel phraseViewModel;
    saves_Adapter mAdapter;
    /**
     * Backing list for the rows, kept in display order. Positions from taps and from the delete
     * button index into it, so it must match what the list shows.
     */
    private List<Phrase> mNamesList=new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.phrasebook_activity);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Phrasebook");

        sharedpreferences = getSharedPreferences(mypreference,
                Context.MODE_PRIVATE);
        sortPreference = sharedpreferences.getString(sortPref, "time");
        listView = findViewById(R.id.list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
              // Passes the tapped phrase's code as the "code" extra. NEW_TASK together with
              // CLEAR_TASK starts the main screen in a fresh task and drops this activity from the
              // back stack.
              Intent intent= new Intent(PhraseBookActivity.this, MainActivity.class);
                intent.putExtra("code", mNamesList.get(position).getCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
              startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return true;
            }
        });


        phraseViewModel=new ViewModelProvider(this).get(PhraseViewModel.class);
        phraseViewModel.getAllPhrases().observe(this, new Observer<List<Phrase>>() {
            @Override
            public void onChanged(@Nullable List<Phrase> phrases) {
                mNamesList.clear();
                mNamesList.addAll(phrases);
                // Every emission is re-sorted by the current preference, so a search or a delete
                // keeps the chosen order.
                if (sortPreference.equals("time")) {
                    sortListByDate();
                }else {
                    SortAlphabetically();
                }
                // The adapter is built once, on the first emission, and is only notified after
                // that. This activity is also registered as its delete-button listener.
                if (mAdapter!= null){
                    mAdapter.notifyDataSetChanged();
                }
                else{
                    mAdapter = new saves_Adapter(PhraseBookActivity.this,mNamesList);
                    mAdapter.setCustomButtonListener(PhraseBookActivity.this);
                    listView.setAdapter(mAdapter);
                }
            }
        });
        // An empty filter is set once on creation so the view model starts with a value. During a
        // search the filter is the query wrapped in percent signs.
        phraseViewModel.filterTextAll.setValue("");
    }


    @Override
    public void onButtonClickListener(int position) {
        DeleteDialog(position);
    }


    /**
     * Asks for confirmation before deleting. The phrase at the captured position is looked up only
     * when Delete is pressed, and it is removed through the view model rather than from the local
     * list.
     */
    public void DeleteDialog(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.delete_saved_title)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       phraseViewModel.delete(mNamesList.get(position));
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.phrase_book_menu, menu);
        SearchManager sm=(SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView sv =(SearchView) menu.findItem(R.id.action_search).getActionView();
        sv.setSearchableInfo(sm.getSearchableInfo(getComponentName()));
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke replaces the filter: typing "sos" sets "%sos%", and clearing the
                // box sets "%%". Returning false leaves default handling in place.
                phraseViewModel.filterTextAll.setValue("%"+newText+"%");
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }
        });
        return true;
    }





    public void sortListByDate() {
        Collections.sort(mNamesList, new StringDateComparator());
    }
    public void SortAlphabetically() {
        Collections.sort(mNamesList,new CustomComparatorAlphabet());
    }

    /**
     * The pre-selected index mirrors the stored preference: 1 for "time", 0 otherwise. Picking an
     * item re-sorts the current list, saves the choice with apply, refreshes the rows and closes
     * the dialog.
     */
    private void sortDialog() {
        String []items={getString(R.string.sort_alph),getString(R.string.sort_time)};
        int default_sort=0;

        if (sortPreference.equals("time")){
            default_sort=1;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.sort)

                .setSingleChoiceItems(items,default_sort,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which==0){
                            SortAlphabetically();
                            sortPreference = "alpha";
                        }
                        else if(which==1){
                            sortListByDate();
                            sortPreference = "time";
                        }
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString(sortPref, sortPreference);
                        editor.apply();
                        mAdapter.notifyDataSetChanged();
                        dialog.dismiss();
                    }

                })
                .setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        switch (id){
            case R.id.ic_action_sort:
                sortDialog();
                break;
            case R.id.ic_action_deleteAll:
                phraseViewModel.deleteAll();
                mAdapter.notifyDataSetChanged();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Orders by phrase text with String.compareTo, which is case-sensitive and compares UTF-16
     * code units, so "Zulu" sorts before "alpha".
     */
    public class CustomComparatorAlphabet implements java.util.Comparator<Phrase> {
        @Override
        public int compare(Phrase o1, Phrase o2) {
            return o1.getText().compareTo(o2.getText());
        }
    }

    class StringDateComparator implements Comparator<Phrase> {
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm dd-MM-yyyy");
        @Override
        public int compare(Phrase lhs, Phrase rhs) {
            try {
                // Compares rhs to lhs, which reverses the natural order so the newest phrase comes
                // first. Times have minute precision only, so phrases saved in the same minute
                // compare equal, and because Collections.sort is stable they keep their previous
                // relative order.
                return sf.parse(rhs.getTime()).compareTo(sf.parse(lhs.getTime()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return 0;
        }
    }
}
