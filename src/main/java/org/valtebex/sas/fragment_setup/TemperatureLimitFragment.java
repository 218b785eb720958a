/*
 * Builds an adjustable list of three temperature bands, labelled good, fair and bad. Each band is
 * driven by a seek bar over a working WeatherLimit. The first call of initializeData copies that
 * limit from the AppDelegate's temperature limit, and later calls keep it. setupList then builds
 * the rows as Item objects and an ArrayAdapter whose getView inflates one layout per row type.
 * Dragging a seek bar writes the new value into temperatureLimit and pushes the neighbouring bands
 * so they stay ordered. Releasing the bar redraws every row from those values. The call order is
 * fixed: onCreateView stores the root view and context, then onActivityCreated creates the
 * helpers, fills the data and builds the list.
 */
package org.valtebex.sas.fragment_setup;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.list_setup.Item;
import org.valtebex.sas.list_setup.ListItemBlank;
import org.valtebex.sas.list_setup.ListItemSection;
import org.valtebex.sas.list_setup.ListItemSelectProducts;
import org.valtebex.sas.list_setup.ListItemWeatherLimits;
import org.valtebex.sas.model.WeatherLimit;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;

/**
 * The Class Temperature limit Fragment.
 */
public class TemperatureLimitFragment extends Fragment{

	Context mContext;

	ConversionMethods conversionMethods;
	DescriptionMethods descriptionMethods;
	DateMethods dateMethods;
	AppDelegate appDelegate = AppDelegate.getInstance();

	private View view;

	private static final String TAG = "TemperatureLimitFragmen";
	private ListView listView;
	/**
	 * Set to the latest fragment whose view was created, so other code can reach it through
	 * getActivityInstance; it stays until another instance or setActivityInstance replaces it.
	 */
	private static TemperatureLimitFragment activityInstance;
	ArrayList<Item> items = new ArrayList<>();
	ArrayAdapter adapter;
	/**
	 * Working limits for the three bands: the G, F and B min, default and max values feed the rows
	 * labelled good, fair and bad, and getMinSpace is the gap kept between neighbouring bands.
	 */
	WeatherLimit temperatureLimit;

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.temperature_limit_fragment, container, false);
		// The container must be non-null here; mContext is then used for strings, colours and
		// inflation in setupList and getView.
		mContext = container.getContext();
		activityInstance = this;
		return view;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState){
		// The helpers need getContext(), and setupList needs both them and temperatureLimit, so
		// they are created first and initializeData runs before setupList.
		super.onActivityCreated(savedInstanceState);
		dateMethods = new DateMethods(getContext());
		conversionMethods = new ConversionMethods(getContext());
		descriptionMethods = new DescriptionMethods(getContext());
		items = new ArrayList<>();
		listView = (ListView) view.findViewById(R.id.list);
		initializeData();
		setupList();
	}

	/**
	 * Setup list.
	 */
	public void setupList(){
		// Starting from an empty list lets resetToDefaut call setupList again without duplicating
		// rows.
		items = new ArrayList<>();

		ListItemSection listItemSection = new ListItemSection();
		listItemSection.setFirstText(mContext.getString(R.string.adjust_temperature_limits));
		listItemSection.setHideTapEffect(true);
		items.add(new Item(listItemSection, listItemSection.getType()));

		// The value 2001 in setTag is what getView and the listener switch on to pick this row's G
		// values; 2002 and 2003 do the same for F and B.
		ListItemWeatherLimits listItemLimits = new ListItemWeatherLimits();
		listItemLimits.setFirstText("< " + descriptionMethods.setDescriptionDouble(temperatureLimit.getDefaultValueG(), appDelegate.getPrecisionFormatZero() + " " + appDelegate.getTemperatureUnit()));
		listItemLimits.setSecondText(mContext.getString(R.string.good));
		listItemLimits.setMaximumValue(temperatureLimit.getMaxValueG().intValue());
		listItemLimits.setMinimumValue(temperatureLimit.getMinValueG().intValue());
		listItemLimits.setValue(temperatureLimit.getDefaultValueG().intValue());
		listItemLimits.setTag(2001);
		items.add(new Item(listItemLimits, listItemLimits.getType()));

		listItemLimits = new ListItemWeatherLimits();
		listItemLimits.setSecondText(mContext.getString(R.string.fair));
		listItemLimits.setMaximumValue(temperatureLimit.getMaxValueF().intValue());
		listItemLimits.setMinimumValue(temperatureLimit.getMinValueF().intValue());
		listItemLimits.setValue(temperatureLimit.getDefaultValueF().intValue());
		listItemLimits.setTag(2002);
		items.add(new Item(listItemLimits, listItemLimits.getType()));

		listItemLimits = new ListItemWeatherLimits();
		listItemLimits.setFirstText("> " + descriptionMethods.setDescriptionDouble(temperatureLimit.getDefaultValueB(), appDelegate.getPrecisionFormatZero()) + " " + appDelegate.getTemperatureUnit());
		listItemLimits.setSecondText(mContext.getString(R.string.bad));
		listItemLimits.setMaximumValue(temperatureLimit.getMaxValueB().intValue());
		listItemLimits.setMinimumValue(temperatureLimit.getMinValueB().intValue());
		listItemLimits.setValue(temperatureLimit.getDefaultValueB().intValue());
		listItemLimits.setTag(2003);
		items.add(new Item(listItemLimits, listItemLimits.getType()));

		listItemSection = new ListItemSection();
		listItemSection.setFirstText(mContext.getString(R.string.reset_limits_to_default_values));
		listItemSection.setHideTapEffect(true);
		items.add(new Item(listItemSection, listItemSection.getType()));

		ListItemSelectProducts listItemSelectProducts = new ListItemSelectProducts();
		listItemSelectProducts.setFirstText(mContext.getString(R.string.reset_temperature_limits));
		items.add(new Item(listItemSelectProducts, listItemSelectProducts.getType()));

		ListItemBlank listItemBlank = new ListItemBlank();
		items.add(new Item(listItemBlank, listItemBlank.getType()));

		// A new adapter is created on every setupList call, and the listener's
		// notifyDataSetChanged goes through this field, so it always refreshes the adapter
		// currently on the list.
		adapter = new ArrayAdapter(mContext, R.layout.temperature_limit_fragment, R.id.text1, items){
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Each row is inflated fresh from items and temperatureLimit, which is why
				// notifyDataSetChanged is enough to show values changed by another row's seek bar.
				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				Item item = items.get(position);
				View view = null;
				switch (item.getType()){

					/* ###############################################################################################
					 *    SECTION
					 * ###############################################################################################*/

					case R.integer.list_item_section:
						ListItemSection listItemSection = (ListItemSection) item.getItem();
						view = inflater.inflate(R.layout.list_item_section, null);
						TextView sectionText = (TextView) view.findViewById(R.id.text1);
						sectionText.setText(listItemSection.getFirstText());
						// A section has hideTapEffect set, so its view is clickable and takes the
						// tap itself; the ListView then shows no press effect and does not send
						// the tap to onItemClick.
						view.setClickable(listItemSection.getHideTapEffect());
						break;

					/* ###############################################################################################
					 *    WEATHER LIMITS
					 * ###############################################################################################*/

					case R.integer.list_item_weather_limits:
						final ListItemWeatherLimits listItemLimits = (ListItemWeatherLimits) item.getItem();
						view = inflater.inflate(R.layout.list_item_weather_limits, null);
						final TextView mainText = (TextView) view.findViewById(R.id.main_text);
						TextView descriptionText = (TextView) view.findViewById(R.id.rightViewText);
						View rightView = view.findViewById(R.id.rightView);
						final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);

						// A SeekBar runs from 0 to max, so the band is shifted by its minimum. For
						// example, min 10, max 30 and default 18 give max 20 and progress 8.
						switch (listItemLimits.getTag()) {
							case 2001:
								seekBar.setMax(temperatureLimit.getMaxValueG().intValue() - temperatureLimit.getMinValueG().intValue());
								seekBar.setProgress(temperatureLimit.getDefaultValueG().intValue() - temperatureLimit.getMinValueG().intValue());
								break;
							case 2002:
								seekBar.setMax(temperatureLimit.getMaxValueF().intValue() - temperatureLimit.getMinValueF().intValue());
								seekBar.setProgress(temperatureLimit.getDefaultValueF().intValue() - temperatureLimit.getMinValueF().intValue());
								break;
							case 2003:
								seekBar.setMax(temperatureLimit.getMaxValueB().intValue() - temperatureLimit.getMinValueB().intValue());
								seekBar.setProgress(temperatureLimit.getDefaultValueB().intValue() - temperatureLimit.getMinValueB().intValue());
								break;
						}

						// The listener is attached after setMax and setProgress, so the first
						// positioning of the bar does not set off the cascade below.
						seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
							int progressChanged = 0;

							public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){

								progressChanged = progress;
								// The pattern "#.#" shows at most one decimal, so 18.0 prints as
								// "18" and 20.5 as "20.5".
								DecimalFormat df = new DecimalFormat("#.#");

								switch (listItemLimits.getTag()) {
									case 2001:
										// The value maps back as progress plus min. Good's upper
										// value then becomes the floor of fair and bad, plus
										// minSpace. For example, G 18, minSpace 2 and F default 19
										// give minF 20, which is above 19, so F default, B min and
										// B default all become 20.
										temperatureLimit.setDefaultValueG(progress + temperatureLimit.getMinValueG());
										temperatureLimit.setMinValueF(temperatureLimit.getDefaultValueG() + temperatureLimit.getMinSpace());
										temperatureLimit.setMinValueB(temperatureLimit.getDefaultValueG() + temperatureLimit.getMinSpace());
										if(temperatureLimit.getMinValueF() > temperatureLimit.getDefaultValueF()) {
											temperatureLimit.setDefaultValueF(temperatureLimit.getMinValueF());
											temperatureLimit.setMinValueB(temperatureLimit.getDefaultValueF());
											temperatureLimit.setDefaultValueB(temperatureLimit.getDefaultValueF());
										}
										mainText.setText("< " + df.format(temperatureLimit.getDefaultValueG()) + " " + appDelegate.getTemperatureUnit());
										break;
									case 2002:
										// Fair's value sets bad's floor and default, so fair's
										// upper edge and bad's lower edge stay equal. If fair
										// minus minSpace is not above G, G drops to keep the gap:
										// F 21, minSpace 2 and G 20 give G 19.
										temperatureLimit.setDefaultValueF(progress + temperatureLimit.getMinValueF());
										temperatureLimit.setMinValueB(temperatureLimit.getMinValueF());
										temperatureLimit.setDefaultValueB(temperatureLimit.getDefaultValueF());
										if((temperatureLimit.getDefaultValueF() - temperatureLimit.getMinSpace()) <= temperatureLimit.getDefaultValueG())
											temperatureLimit.setDefaultValueG(temperatureLimit.getDefaultValueF() - temperatureLimit.getMinSpace());
										mainText.setText(df.format(temperatureLimit.getDefaultValueG()) + " " + mContext.getString(R.string.to) + " " + df.format(temperatureLimit.getDefaultValueF()) + " " + appDelegate.getTemperatureUnit());
										break;
									case 2003:
										// Bad's value also becomes fair's upper value, keeping the
										// shared boundary between the two bands.
										temperatureLimit.setDefaultValueB(progress + temperatureLimit.getMinValueB());
										temperatureLimit.setDefaultValueF(temperatureLimit.getDefaultValueB());
										mainText.setText("> " + df.format(temperatureLimit.getDefaultValueB()) + " " + appDelegate.getTemperatureUnit());
										break;
								}
							}

							public void onStartTrackingTouch(SeekBar seekBar) {
							}

							public void onStopTrackingTouch(SeekBar seekBar) {
								// Only the dragged row's text is updated while moving; on release
								// every row is rebuilt, so the other bars pick up their new min,
								// max and progress.
								adapter.notifyDataSetChanged();
							}
						});

						GradientDrawable circle = new GradientDrawable();
						circle.setShape(GradientDrawable.RECTANGLE);
						// A 12 dp corner radius is converted to pixels so the coloured label has
						// rounded corners at any screen density.
						circle.setCornerRadius(conversionMethods.convertDiptoPixel(12).intValue());
						// The colour is chosen by comparing the row's label with the good, fair
						// and bad strings; any other label gets grey.
						if(listItemLimits.getSecondText().equals(mContext.getString(R.string.good)))
							circle.setColor(mContext.getResources().getColor(R.color.weatherLimitsGood));
						else if(listItemLimits.getSecondText().equals(mContext.getString(R.string.fair)))
							circle.setColor(mContext.getResources().getColor(R.color.weatherLimitsFair));
						else if(listItemLimits.getSecondText().equals(mContext.getString(R.string.bad)))
							circle.setColor(mContext.getResources().getColor(R.color.weatherLimitsBad));
						else
							circle.setColor(mContext.getResources().getColor(R.color.grey_500));
						rightView.setBackground(circle);

						DecimalFormat df = new DecimalFormat("#.#");

						// This sets the same texts the listener writes, so rebuilt rows and
						// dragged rows look the same: "< G", "G to F" and "> B", each with the
						// unit.
						switch (listItemLimits.getTag()) {
							case 2001:
								mainText.setText("< " + df.format(temperatureLimit.getDefaultValueG()) + " " + appDelegate.getTemperatureUnit());
								break;
							case 2002:
								mainText.setText(df.format(temperatureLimit.getDefaultValueG()) + " " + mContext.getString(R.string.to) + " " + df.format(temperatureLimit.getDefaultValueF()) + " " + appDelegate.getTemperatureUnit());
								break;
							case 2003:
								mainText.setText("> " + df.format(temperatureLimit.getDefaultValueB()) + " " + appDelegate.getTemperatureUnit());
								break;
						}

						descriptionText.setText(listItemLimits.getSecondText());
						break;

					/* ###############################################################################################
					 *    SELECT PRODUCTS
					 * ###############################################################################################*/

					case R.integer.list_item_select_products:
						ListItemSelectProducts listItemSelectProducts = (ListItemSelectProducts) item.getItem();
						view = inflater.inflate(R.layout.list_item_select_products, null);
						TextView mainTextDate = (TextView) view.findViewById(R.id.main_text);
						mainTextDate.setText(listItemSelectProducts.getFirstText());
						// The reset row's hideTapEffect decides clickability. If it makes the view
						// clickable, the view takes the tap and onItemClick never sees it, so the
						// reset does not run.
						view.setClickable(listItemSelectProducts.getHideTapEffect());
						break;

					/* ###############################################################################################
					 *    BLANK
					 * ###############################################################################################*/

					default:
						view = inflater.inflate(R.layout.list_item_blank, null);
						// The blank filler row is clickable so it takes taps and shows no press
						// effect.
						view.setClickable(true);
						break;
				}

				return view;
			}
		};

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the reset row reacts. Section and blank rows take their own taps, and the
				// limit rows have no click action.
				if(items.get(position).getType() == R.integer.list_item_select_products)
					resetToDefaut();
			}
		});
	}


	/**
	 * Initialize data.
	 */
	public void initializeData(){
		// The copy is made only while temperatureLimit is null. A limit given through
		// setTemperatureLimit before onActivityCreated is kept, and seek bar changes go to the new
		// object rather than to the AppDelegate's own limit object.
		if (temperatureLimit == null) {
			temperatureLimit = new WeatherLimit();
			// Every setter is fed from its own call to getTemperatureLimit(), so all twelve values
			// come from whatever object that call returns each time.
			temperatureLimit.setMinValue(appDelegate.getTemperatureLimit().getMinValue());
			temperatureLimit.setMinSpace(appDelegate.getTemperatureLimit().getMinSpace());

			temperatureLimit.setMaxValueG(appDelegate.getTemperatureLimit().getMaxValueG());
			temperatureLimit.setDefaultValueG(appDelegate.getTemperatureLimit().getDefaultValueG());
			temperatureLimit.setMinValueG(appDelegate.getTemperatureLimit().getMinValueG());

			temperatureLimit.setMaxValueF(appDelegate.getTemperatureLimit().getMaxValueF());
			temperatureLimit.setDefaultValueF(appDelegate.getTemperatureLimit().getDefaultValueF());
			temperatureLimit.setMinValueF(appDelegate.getTemperatureLimit().getMinValueF());

			temperatureLimit.setMaxValueB(appDelegate.getTemperatureLimit().getMaxValueB());
			temperatureLimit.setDefaultValueB(appDelegate.getTemperatureLimit().getDefaultValueB());
			temperatureLimit.setMinValueB(appDelegate.getTemperatureLimit().getMinValueB());
		}
	}


	public static TemperatureLimitFragment getActivityInstance(){
		return activityInstance;
	}

	public static void setActivityInstance(TemperatureLimitFragment activityInstance){
		TemperatureLimitFragment.activityInstance = activityInstance;
	}

	public WeatherLimit getTemperatureLimit() {
		return temperatureLimit;
	}

	public void setTemperatureLimit(WeatherLimit temperatureLimit) {
		this.temperatureLimit = temperatureLimit;
	}

	public void resetToDefaut(){
		// The field now points to the object returned by getTemperatureDefaultLimit, and setupList
		// rebuilds the items and the adapter so every bar and text shows the default bands.
		temperatureLimit = appDelegate.getTemperatureDefaultLimit();
		setupList();
	}
}
