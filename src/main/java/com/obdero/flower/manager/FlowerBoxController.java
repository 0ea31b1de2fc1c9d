package com.obdero.flower.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdero.flower.R;
import com.obdero.flower.dao.FlowerDao;
import com.obdero.flower.model.FlowerBoxModel;
import com.obdero.flower.util.AnimUtils;
import com.obdero.flower.util.DisplayUtil;
import com.obdero.flower.view.DrawBranchpot;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Shows the flower boxes of the app data: the list of boxes, the current box's name, and its
 * flowers drawn into the pot.
 */
public class FlowerBoxController {
	/** The box list holds this many boxes at most. */
	private static final int MAX_BOXES = 6;
	private static final int POT_WIDTH = 360, POT_HEIGHT = 450;

	private final Context context;
	private final ImageView potView;
	private final EditText nameView;
	private final View boxList;
	private final View leftButtons;
	private final LinearLayout boxItems;
	private ArrayList<FlowerBoxModel> boxes = new ArrayList<FlowerBoxModel>();
	private int curIndex = 0;
	private Bitmap potBitmap;

	public FlowerBoxController(RelativeLayout father) {
		context = father.getContext();
		potView = (ImageView) father.findViewById(R.id.drawflowerpots);
		nameView = (EditText) father.findViewById(R.id.et_curboxname);
		boxList = father.findViewById(R.id.ll_flowerboxs);
		leftButtons = father.findViewById(R.id.ll_btnleft);
		boxItems = (LinearLayout) father.findViewById(R.id.ll_boxlist);
		loadBoxes();
		initBoxViews();
		showCurBox();
	}

	public void clearBoxes() {
		boxes = new ArrayList<FlowerBoxModel>();
		boxItems.removeAllViews();
	}

	/** Reads the boxes from the app data and each box's flowers from the database. */
	public void loadBoxes() {
		boxes = AppDataManager.getInstance().getAppData().getFlowerBoxs();
		for (FlowerBoxModel box : boxes) {
			box.setFlowerModels(FlowerDao.getInstance().queryByBox(box.getId()));
		}
		curIndex = Math.min(curIndex, boxes.size() - 1);
	}

	/** Makes one item of the box list per box; tapping an item shows its box. */
	public void initBoxViews() {
		boxItems.removeAllViews();
		for (int i = 0; i < boxes.size(); i++) {
			TextView item = (TextView) View.inflate(context, R.layout.obdero_item_flowerbox, null);
			item.setText(boxes.get(i).getName());
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					curIndex = index;
					showCurBox();
				}
			});
			boxItems.addView(item);
		}
	}

	/** Shows the current box's name and draws its flowers into the pot. */
	public void showCurBox() {
		FlowerBoxModel box = getCurBox();
		nameView.setText(box.getName());
		int width = DisplayUtil.dip2px(context, POT_WIDTH);
		int height = DisplayUtil.dip2px(context, POT_HEIGHT);
		BranchpotsFactory factory = new BranchpotsFactory(context);
		DrawFlowerpotManager pot = new DrawFlowerpotManager();
		for (int i = 0; i < box.getFlowerModels().size(); i++) {
			DrawBranchpot branchpot = factory.createDrawBranchpot(i, FlowersFactory.typeOf(box.getFlowerModels().get(i)), width, height);
			if (branchpot == null) {
				break;
			}
			pot.addBranchpot(branchpot);
		}
		potBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		pot.drawBranchpots(new Canvas(potBitmap));
		potView.setImageBitmap(potBitmap);
	}

	public FlowerBoxModel getCurBox() {
		return boxes.get(curIndex);
	}

	public int getCurIndex() {
		return curIndex;
	}

	/**
	 * Adds an empty box of the type and shows it; returns false, adding nothing, when the list
	 * is full.
	 */
	public boolean addBox(String type) {
		if (boxes.size() >= MAX_BOXES) {
			return false;
		}
		boxes.add(newBox(type, context.getString(R.string.flowerbox_name, boxes.size() + 1)));
		AppDataManager.getInstance().save();
		initBoxViews();
		curIndex = boxes.size() - 1;
		showCurBox();
		return true;
	}

	/** A new empty box with an id of its own. */
	public static FlowerBoxModel newBox(String type, String name) {
		FlowerBoxModel box = new FlowerBoxModel();
		box.setId(UUID.randomUUID().toString());
		box.setType(type);
		box.setName(name);
		box.setVersion("0");
		return box;
	}

	/** The box list is open while the boxes are being edited. */
	public boolean isEditing() {
		return boxList.getVisibility() == View.VISIBLE;
	}

	/** Closes the box list. */
	public void cancelEditing() {
		if (isEditing()) {
			AnimUtils.slide(boxList, false);
			leftButtons.setVisibility(View.VISIBLE);
		}
	}

	/** The current box's pot, as drawn last. */
	public Bitmap getBackgroundBitmap() {
		return potBitmap;
	}
}
