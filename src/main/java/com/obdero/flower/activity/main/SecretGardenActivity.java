/*
 * Shows a grid of flowers the user can pick from, and passes the picked ones to PlantActivity.
 * Flowers come from the list ApiClient already holds. If that list is null, a request is sent, the
 * refresh animator spins, and FlowerLoadReceiver fills the grid when the load broadcast arrives.
 * Picked grid positions are kept in click order in _selectPostition, which the Next button turns
 * into flower models. A per-flower list of click states is stored in the shared app data and saved
 * on each item click.
 */
package com.obdero.flower.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdero.flower.R;
import com.obdero.flower.base.BaseActivity;
import com.obdero.flower.adapter.FlowerGridAdapter;
import com.obdero.flower.manager.ActivityNavigator;
import com.obdero.flower.manager.AppDataManager;
import com.obdero.flower.manager.ApiClient;
import com.obdero.flower.util.AnimUtils;
import com.obdero.flower.util.AppUtils;
import com.obdero.flower.model.FlowerModel;
import com.obdero.flower.view.BrightnessImageButton;
import com.lidroid.xutils.ViewUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Secret Garden Activity
 */
public class SecretGardenActivity extends BaseActivity {
	/** broadcast receiver */
	private BroadcastReceiver _receiver;
	
	// views :--------
	@ViewInject(R.id.ll_secretgarden_loading) private LinearLayout _loadingLayout;
	@ViewInject(R.id.ib_secretgarden_refresh) private BrightnessImageButton _refreshButton;
	/**
	 * Gets a new FlowerGridAdapter on each successful load, whether from loadFlowers or from the
	 * receiver.
	 */
	@ViewInject(R.id.gv_flowerlist) private GridView _flowerGrid;
	@ViewInject(R.id.tv_flowers_selectnum) private TextView _selectNumText;
	@ViewInject(R.id.ll_selectPanel) private LinearLayout _selectPanel;
	@ViewInject(R.id.iv_activityBg) private ImageView _imgBg;
	@ViewInject(R.id.tv_message) private TextView _textMessage;
	
	// animators :--------
	private ObjectAnimator _loadingAnimator;
	
	// other fields :--------
	/** array list of select positions of flowerModel array */
	private ArrayList<Integer> _selectPostition;
	/** flowerModel arraylist */
	private ArrayList<FlowerModel> _flowers;
	/** click states of the secret garden flowers */
	private ArrayList<Boolean> _clicks= new ArrayList<Boolean>();
	
	/**
	 * on create
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obdero_activity_secretgarden);
		
		// Must run after setContentView so the annotated fields find their views and the click
		// handlers get bound; until then every injected field is null.
		ViewUtils.inject(this);
		
		// register receiver
		_receiver = new FlowerLoadReceiver();
		// Only broadcasts with this action reach FlowerLoadReceiver. The receiver is registered
		// without a handler, so onReceive runs on the main thread and may touch views; onDestroy
		// unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.obdero.broadcast.HTTP_GET_FLOWERS");
		this.registerReceiver(_receiver, filter);

		// init animators
		_loadingAnimator = AnimUtils.createRefreshAnimator(_refreshButton);
		
		// set background picture
		_imgBg.setImageBitmap(MainActivity.getSharedBitmap());
		
		// init objects
		_selectPostition = new ArrayList<Integer>();
		_selectPostition.clear();
		
		// do load flowers
		loadFlowers();
	}

	/**
	 * init the click states once, when the flowers have come from the cache or the server
	 */
	private void initClickStates() {
		// Seeds only when the stored list is empty. For example, with 12 flowers and an empty
		// store, 12 true entries are added and saved. A non-empty stored list is left as it is,
		// even if its length differs from the flower count.
		if(AppDataManager.getInstance().getAppData().getClickSecretFw().size()==0){
			for(int i=0;i<_flowers.size();i++){
				_clicks.add(true);
			}
			AppDataManager.getInstance().getAppData().setClickSecretFw(_clicks);
			AppDataManager.getInstance().save();
		}
	}

	/**
	 * on destroy
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(_receiver);
	}	
	
	/**
	 * flower item on click
	 */
	@OnItemClick(R.id.gv_flowerlist)
	public void onFlowerItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Disabled states come from a static list in FlowerGridAdapter, indexed by grid position;
		// a click on a disabled item does nothing.
		if(!FlowerGridAdapter.getDisabledStates().get(position)){
			// Reads the stored click states afresh. Entries are added up to the position only when
			// it lies past the end; existing entries are never overwritten here.
			_clicks = AppDataManager.getInstance().getAppData().getClickSecretFw();
			// Example: stored size 3 and position 5 give three appended entries, at indices 3, 4
			// and 5.
			while(position>=_clicks.size()){
				_clicks.add(true);
			}
			AppDataManager.getInstance().getAppData().setClickSecretFw(_clicks);
			AppDataManager.getInstance().save();
			TextView textView = (TextView) view.findViewById(R.id.tv_flowername);
			// The cast makes remove(Object) run, so the value is removed rather than the entry at
			// that index. The same click toggles selection and sets the name colour to match.
			if(_selectPostition.contains(position)){
				_selectPostition.remove((Integer)position);
				textView.setTextColor(Color.parseColor("#14b0ae"));
			}
			else{
				_selectPostition.add(position);
				textView.setTextColor(Color.parseColor("#e16421"));
			}
			// The label shows how many positions are currently picked.
			_selectNumText.setText(_selectPostition.size()+"");
		}
	}
	
	/**
	 * back button on click
	 */
	@OnClick(R.id.ib_secretgarden_back)
	private void onBackClick(View v) {
		finish();
		// The fade pair plays when this screen closes.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * refresh button on click
	 */
	@OnClick(R.id.ib_secretgarden_refresh)
	private void onRefreshClick(View v) {
		loadFlowers();
	}
	
	/**
	 * next button on click
	 */
	@OnClick(R.id.ib_secretgarden_next)
	private void onNextClick(View v) {
		ArrayList<FlowerModel> selectFlowers = new ArrayList<FlowerModel>();
		// Models are gathered in click order. For example, picks at positions 4 then 1 give
		// flowers [4, 1].
		for(int i=0; i<_selectPostition.size(); i++) {
			selectFlowers.add(_flowers.get(_selectPostition.get(i)));
		}
		
		Map<String, Object> userValues = new HashMap<String, Object>();
		// flag is true when at least one flower is picked; flowerList is then empty when none is.
		userValues.put("flag", _selectPostition.size()==0?false:true);
		userValues.put("flowerList", selectFlowers);
		ActivityNavigator.getInstance().startActivity(this, PlantActivity.class, userValues);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * do load flowers
	 */
	private void loadFlowers() {
		// A null list means nothing is loaded yet. The request's outcome comes back later through
		// FlowerLoadReceiver, not through this call.
		ArrayList<FlowerModel> flowers = ApiClient.getInstance().getFlowers();
		if(flowers != null) {
			_flowerGrid.setVisibility(View.VISIBLE);
			_loadingLayout.setVisibility(View.GONE);
			_selectPanel.setVisibility(View.VISIBLE);
			_flowers = flowers;
			_flowerGrid.setAdapter(new FlowerGridAdapter(_flowers, this));
			// Runs only once _flowers is set, because it reads its size.
			initClickStates();
		}
		else {
			ApiClient.getInstance().requestFlowers();
			_loadingAnimator.start();
		}
	}
	
	/**
	 * receiver of load flowers
	 *
	 */
	public class FlowerLoadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing flag extra counts as failure. Both branches stop the spinner.
			if(intent.getBooleanExtra("flag", false)) {
				_loadingAnimator.cancel();
				_flowerGrid.setVisibility(View.VISIBLE);
				_loadingLayout.setVisibility(View.GONE);
				_selectPanel.setVisibility(View.VISIBLE);
				// The list is read again from ApiClient; the broadcast itself carries only the
				// success flag.
				_flowers = ApiClient.getInstance().getFlowers();
				_flowerGrid.setAdapter(new FlowerGridAdapter(_flowers, SecretGardenActivity.this));
				initClickStates();
			}
			else {
				_loadingAnimator.cancel();
				_textMessage.setText(AppUtils.getString(R.string.secretgarden_loadfail));
			}
		}
	}
}
