/*
 * Connects a SearchView to a SearchListAdapter through Helper.activateSearch and opens
 * PetitionProfileActivity for a tapped row. Each row's item is cast to Petitions, and its id picks
 * the petition.
 */
package com.zennelin.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennelin.android.R;
import com.zennelin.android.adapter.SearchListAdapter;
import com.zennelin.android.utils.Helper;
import com.zennelin.android.utils.Petitions;

/**
 * Searches petitions as the user types; a tap opens the petition's profile.
 */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        final SearchListAdapter adapter = new SearchListAdapter(this);
        ListView listView = findViewById(R.id.searchList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires every adapter item to be a Petitions; any other type throws
                // ClassCastException.
                PetitionProfileActivity.startPetitionProfile(SearchActivity.this, ((Petitions) adapter.getItem(position)).id);
            }
        });
        Helper.activateSearch((SearchView) findViewById(R.id.searchView), adapter, this);
    }
}
