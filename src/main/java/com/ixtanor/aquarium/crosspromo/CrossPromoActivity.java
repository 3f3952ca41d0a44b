/*
 * Full-screen list of promoted apps built from the shared set's wall entries, closed by its own
 * button. It prepares the CrossPromoLogic singleton the same way as the launcher: it initializes
 * it with itself as context, stores the built-in set if none is loaded and requests a download if
 * one is due. refreshData then rebuilds the adapter, both on creation and whenever a load or
 * download finishes.
 */
package com.ixtanor.aquarium.crosspromo;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.ixtanor.aquarium.R;

import java.util.List;

public class CrossPromoActivity extends ListActivity implements CrossPromoRefreshable, AdapterView.OnItemClickListener {
	
	private ImageButton btnClose;
	private List<CrossPromoItem> rowItems;
	private CrossPromoLogic crossPromoLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The no-title feature has to be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.activity_cross_promo);
        btnClose = (ImageButton)findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new ButtonCloseOnClickListener());

		String appId = "wp-aquarium";
		crossPromoLogic = CrossPromoLogic.getInstance();
		crossPromoLogic.initialize(appId, this);
		
		if (crossPromoLogic.getCrossPromoSet() == null) {
			crossPromoLogic.saveCrossPromoSet(CrossPromoSet.initial(appId));
		}
		
		if (crossPromoLogic.ifDownloadNewData()) {
			crossPromoLogic.downloadData();
		}
		
		getListView().setOnItemClickListener(this);	
		refreshData();
		
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps on entries with a null or empty url do nothing.
		if (rowItems.get(position).url != null && rowItems.get(position).url.length()>0) {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(rowItems.get(position).url));
			startActivity(browserIntent);
		}
	}
	
	@Override
	public void refreshData() {
		// Each call takes the wall list from whatever set the singleton holds at that moment and
		// replaces the whole adapter.
		rowItems = crossPromoLogic.getCrossPromoSet().wall;
		CrossPromoListViewAdapter adapter = new CrossPromoListViewAdapter(
				this, R.layout.custom_list_item, rowItems);
		setListAdapter(adapter);
	}
	
	private class ButtonCloseOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
			
		}

	}

}
