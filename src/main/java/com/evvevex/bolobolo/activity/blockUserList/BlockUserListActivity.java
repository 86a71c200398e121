package com.evvevex.bolobolo.activity.blockUserList;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.BlockListAdapter;

/**
 * The blocked contacts; BlockListAdapter unblocks them.
 */
public class BlockUserListActivity extends AppCompatActivity {

    RecyclerView blockUserList;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        databaseHelper = new DatabaseHelper(BlockUserListActivity.this);
        blockUserList = findViewById(R.id.block_user_list);
        blockUserList.setLayoutManager(new LinearLayoutManager(BlockUserListActivity.this));
        blockUserList.setAdapter(new BlockListAdapter(BlockUserListActivity.this, databaseHelper.getBlockUserList()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
