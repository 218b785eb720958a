/*
 * Shows an editable list of three wind-speed bands (good, fair, bad), each with a seek bar, plus a
 * reset row, and keeps their thresholds in step as the user drags. onActivityCreated copies the
 * limits from AppDelegate into a local WeatherLimit, then setupList builds the item rows and an
 * adapter whose getView inflates a fresh row for each item type. Seek-bar callbacks write directly
 * into that shared windSpeedLimit and push the neighbouring bands to follow. Lifting the finger
 * rebinds all rows so the other bars and labels pick up the change. A public static instance lets
 * other code reach the current fragment and its limits.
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
 * Holds one WeatherLimit that every row's seek bar reads and edits, so all three bands always show
 * the same object's values.
 */
public class WindLimitFragment extends Fragment {
    private static final String TAG = "WindLimitFragment";
    private View view;
    private ListView listView;
    Context mContext;
    ArrayAdapter adapter;
    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;
    AppDelegate appDelegate;
    WeatherLimit windSpeedLimit;
    /**
     * Set in onCreateView and cleared in onDestroyView only if it still points to this fragment,
     * so a newer fragment's reference is never wiped by an older one.
     */
    private static WindLimitFragment activityInstance;
    /**
     * Rebuilt from scratch by every setupList call; the adapter and click listener index into
     * whichever list the field holds when they run.
     */
    ArrayList<Item> items;

    /**
     * The AppDelegate singleton is fetched once here and read later for the unit text, the
     * starting limits and the defaults.
     */
    public WindLimitFragment() {
        appDelegate = AppDelegate.getInstance();
        items = new ArrayList<Item>();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.wind_limit_fragment, container, false);
        this.mContext = container.getContext();
        // The static instance is overwritten each time a view is created, so it points to the
        // newest fragment until that view is destroyed.
        activityInstance = this;
        return this.view;
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The identity check keeps a newer fragment, which may already have replaced the static
        // reference, from being cleared.
        if (activityInstance == this) activityInstance = null;
    }

    /**
     * Runs after onCreateView, so view and mContext are already set when the list is found and
     * filled.
     */
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.dateMethods = new DateMethods(this.getContext());
        this.conversionMethods = new ConversionMethods(this.getContext());
        this.descriptionMethods = new DescriptionMethods(this.getContext());
        this.items = new ArrayList();

        this.listView = (ListView) this.view.findViewById(R.id.list);

        // initializeData must run first: setupList and getView read windSpeedLimit without a null
        // check.
        initializeData();
        setupList();
    }

    /**
     * Builds, in order, a section header, the good, fair and bad slider rows, a reset header, the
     * reset button and a blank row, then attaches a new adapter and click listener. Calling it
     * again throws away the old adapter, so it is also how a reset or seekBarValueChanged redraws
     * everything.
     */
    public void setupList() {
        // The "#.#" pattern keeps at most one decimal and drops a trailing zero, so 12.0 prints as
        // "12" and 5.7 as "5.7". The getView code below reuses this same instance.
        final DecimalFormat decimalFormat = new DecimalFormat("#.#");

        this.items = new ArrayList();
        ListItemSection sectionHeaderItem = new ListItemSection();
        sectionHeaderItem.setFirstText(mContext.getString(R.string.adjust_wind_speed_limits));
        sectionHeaderItem.setHideTapEffect(true);
        this.items.add(new Item(sectionHeaderItem, sectionHeaderItem.getType()));

        // The tags 1001, 1002 and 1003 are what getView and the seek-bar listener switch on to
        // know which band a row edits; the second text picks the row's colour.
        ListItemWeatherLimits g = new ListItemWeatherLimits();
        g.setFirstText("< " + decimalFormat.format(this.windSpeedLimit.getDefaultValueG()) + " " + this.appDelegate.getSpeedUnit());
        g.setSecondText(mContext.getString(R.string.good));
        g.setMaximumValue(this.windSpeedLimit.getMaxValueG().intValue());
        g.setMinimumValue(this.windSpeedLimit.getMinValue().intValue());
        g.setValue(this.windSpeedLimit.getDefaultValueG().intValue());
        g.setTag(1001);
        this.items.add(new Item(g, g.getType()));

        ListItemWeatherLimits f = new ListItemWeatherLimits();
        f.setFirstText(decimalFormat.format(this.windSpeedLimit.getDefaultValueG()) + " " + mContext.getString(R.string.to) + " " + decimalFormat.format(this.windSpeedLimit.getDefaultValueF()) + " " + this.appDelegate.getSpeedUnit());
        f.setSecondText(mContext.getString(R.string.fair));
        f.setMaximumValue(this.windSpeedLimit.getMaxValueF().intValue());
        f.setMinimumValue(this.windSpeedLimit.getMinValueF().intValue());
        f.setValue(this.windSpeedLimit.getDefaultValueF().intValue());
        f.setTag(1002);
        this.items.add(new Item(f, f.getType()));

        ListItemWeatherLimits b = new ListItemWeatherLimits();
        b.setFirstText("> " + decimalFormat.format(this.windSpeedLimit.getDefaultValueB()) + " " + this.appDelegate.getSpeedUnit());
        b.setSecondText(mContext.getString(R.string.bad));
        b.setMaximumValue(this.windSpeedLimit.getMaxValueB().intValue());
        b.setMinimumValue(this.windSpeedLimit.getMinValueB().intValue());
        b.setValue(this.windSpeedLimit.getDefaultValueB().intValue());
        b.setTag(1003);
        this.items.add(new Item(b, b.getType()));

        // Headers set hideTapEffect so that getView makes their rows clickable, which stops the
        // list from highlighting them or sending them to onItemClick.
        ListItemSection resetHeaderItem = new ListItemSection();
        resetHeaderItem.setFirstText(mContext.getString(R.string.reset_limits_to_default_values));
        resetHeaderItem.setHideTapEffect(true);
        this.items.add(new Item(resetHeaderItem, resetHeaderItem.getType()));

        ListItemSelectProducts resetToDefaultButton = new ListItemSelectProducts();
        resetToDefaultButton.setFirstText(mContext.getString(R.string.reset_wind_limits));
        this.items.add(new Item(resetToDefaultButton, resetToDefaultButton.getType()));

        // The blank row is the trailing padding at the end of the list; getView turns it into a
        // clickable empty view.
        ListItemBlank lb = new ListItemBlank();
        this.items.add(new Item(lb, lb.getType()));

        // getView is fully overridden and never calls super, so the layout and text1 ids given
        // here are not used to draw rows. Each call inflates a new view and ignores convertView.
        this.adapter = new ArrayAdapter(this.mContext, R.layout.wind_limit_fragment, R.id.text1, items) {
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                Item i = items.get(position);
                int type = i.getType();
                View rowView;
                TextView textMainText;
                // Row types are compared with R.integer resource ids stored on each Item, and
                // anything that is not a section, select or weather-limits item falls through to
                // the blank layout.
                if (type == R.integer.list_item_section) {
                    ListItemSection section = (ListItemSection) i.getItem();
                    rowView = inflater.inflate(R.layout.list_item_section, null);
                    textMainText = (TextView) rowView.findViewById(R.id.text1);
                    textMainText.setText(section.getFirstText());
                    // A clickable row view takes the touch itself, so the ListView shows no press
                    // effect for it and does not call onItemClick.
                    rowView.setClickable(section.getHideTapEffect());
                } else if (type == R.integer.list_item_select_products) {
                    ListItemSelectProducts selectProduct = (ListItemSelectProducts) i.getItem();
                    rowView = inflater.inflate(R.layout.list_item_select_products, null);
                    textMainText = (TextView) rowView.findViewById(R.id.main_text);
                    textMainText.setText(selectProduct.getFirstText());
                    rowView.setClickable(selectProduct.getHideTapEffect());
                } else if (type != R.integer.list_item_weather_limits) {
                    rowView = inflater.inflate(R.layout.list_item_blank, null);
                    rowView.setClickable(true);
                } else {
                    // The slider row reads its range and position from windSpeedLimit rather than
                    // from the item's stored min, max and value, so the bar always matches the
                    // shared limit object.
                    final ListItemWeatherLimits listItemWeatherLimits = (ListItemWeatherLimits) i.getItem();
                    rowView = inflater.inflate(R.layout.list_item_weather_limits, null);
                    final TextView rangeText = (TextView) rowView.findViewById(R.id.main_text);
                    TextView rightViewText = (TextView) rowView.findViewById(R.id.rightViewText);
                    View rightView = rowView.findViewById(R.id.rightView);
                    SeekBar seekbar = (SeekBar) rowView.findViewById(R.id.seekBar);

                    switch (listItemWeatherLimits.getTag()) {
                        case 1001:
                            // Seek bars work in tenths of a unit: max is (max - min) * 10 and
                            // progress is (value - min) * 10. With min 0 and max 20 the bar has
                            // 200 steps, and progress 57 reads back as 5.7. The tenths are rounded
                            // to whole steps, so a value of 5.7 over a minimum of 0 starts at 57.
                            seekbar.setMax((int) Math.round((windSpeedLimit.getMaxValueG() - windSpeedLimit.getMinValueG()) * 10));
                            seekbar.setProgress((int) Math.round((windSpeedLimit.getDefaultValueG() - windSpeedLimit.getMinValueG()) * 10));
                            break;
                        case 1002:
                            // The fair bar is measured from minValueF, which the good slider
                            // moves, so its length and start change after the good band is dragged
                            // and the rows are rebound.
                            seekbar.setMax((int) Math.round((windSpeedLimit.getMaxValueF() - windSpeedLimit.getMinValueF()) * 10));
                            seekbar.setProgress((int) Math.round((windSpeedLimit.getDefaultValueF() - windSpeedLimit.getMinValueF()) * 10));
                            break;
                        case 1003:
                            seekbar.setMax((int) Math.round((windSpeedLimit.getMaxValueB() - windSpeedLimit.getMinValueB()) * 10));
                            seekbar.setProgress((int) Math.round((windSpeedLimit.getDefaultValueB() - windSpeedLimit.getMinValueB()) * 10));
                            break;
                    }

                    // The listener is attached only after setProgress, so setting the starting
                    // position does not call onProgressChanged and write values back during
                    // binding.
                    seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        int progressChanged = 0;

                        // Converts progress back to a value as band minimum plus progress / 10,
                        // then adjusts the other bands. Only this row's label updates here; other
                        // rows wait for onStopTrackingTouch.
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            progressChanged = progress;
                            DecimalFormat decimalFormat = new DecimalFormat("#.#");

                            switch (listItemWeatherLimits.getTag()) {
                                case 1001:
                                    // Moving the good limit resets the fair and bad minimums to
                                    // good plus minSpace. Example: minSpace 2, good set to 9 and
                                    // fair at 10 gives a fair minimum of 11, which is above 10, so
                                    // fair and the bad minimum and value all become 11.
                                    windSpeedLimit.setDefaultValueG(windSpeedLimit.getMinValueG() + (progressChanged / 10.0));
                                    windSpeedLimit.setMinValueF(windSpeedLimit.getMinSpace() + windSpeedLimit.getDefaultValueG());
                                    windSpeedLimit.setMinValueB(windSpeedLimit.getMinSpace() + windSpeedLimit.getDefaultValueG());
                                    if (windSpeedLimit.getMinValueF() > windSpeedLimit.getDefaultValueF()) {
                                        windSpeedLimit.setDefaultValueF(windSpeedLimit.getMinValueF());
                                        windSpeedLimit.setMinValueB(windSpeedLimit.getDefaultValueF());
                                        windSpeedLimit.setDefaultValueB(windSpeedLimit.getDefaultValueF());
                                    }

                                    rangeText.setText("< " + decimalFormat.format(windSpeedLimit.getDefaultValueG()) + " " + appDelegate.getSpeedUnit());
                                    break;
                                case 1002:
                                    // Moving the fair limit drags the bad band with it, so the bad
                                    // band starts where fair ends.
                                    windSpeedLimit.setDefaultValueF(windSpeedLimit.getMinValueF() + (progressChanged / 10.0));
                                    windSpeedLimit.setMinValueB(windSpeedLimit.getMinValueF());
                                    windSpeedLimit.setDefaultValueB(windSpeedLimit.getDefaultValueF());
                                    // If fair would come within minSpace of good, good is lowered.
                                    // Example: fair minimum 7 and progress 35 give fair 10.5; with
                                    // minSpace 2 and good 9, 8.5 is at most 9, so good becomes
                                    // 8.5.
                                    if (windSpeedLimit.getDefaultValueF() - windSpeedLimit.getMinSpace() <= windSpeedLimit.getDefaultValueG()) {
                                        windSpeedLimit.setDefaultValueG(windSpeedLimit.getDefaultValueF() - windSpeedLimit.getMinSpace());
                                    }

                                    rangeText.setText(decimalFormat.format(windSpeedLimit.getDefaultValueG()) + " " + mContext.getString(R.string.to) + " " + decimalFormat.format(windSpeedLimit.getDefaultValueF()) + " " + appDelegate.getSpeedUnit());
                                    break;
                                case 1003:
                                    // The bad slider also sets the fair value, keeping the edge
                                    // shared by the two bands at one number.
                                    windSpeedLimit.setDefaultValueB(windSpeedLimit.getMinValueB() + (progressChanged / 10.0));
                                    windSpeedLimit.setDefaultValueF(windSpeedLimit.getDefaultValueB());
                                    rangeText.setText("> " + decimalFormat.format(windSpeedLimit.getDefaultValueB()) + " " + appDelegate.getSpeedUnit());
                            }

                        }

                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        // Rebinding all rows makes the other bars recompute max and progress from
                        // the limits just changed, and refreshes their range labels.
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            adapter.notifyDataSetChanged();
                        }
                    });
                    // The colour badge is a rounded rectangle with 12dp corners, filled by
                    // matching the row's second text against the localised good, fair and bad
                    // strings; any other text gets grey.
                    GradientDrawable shape = new GradientDrawable();
                    shape.setShape(GradientDrawable.RECTANGLE);
                    shape.setCornerRadius(conversionMethods.convertDiptoPixel(12).intValue());
                    if (listItemWeatherLimits.getSecondText().equals(mContext.getString(R.string.good))) {
                        shape.setColor(mContext.getResources().getColor(R.color.weatherLimitsGood));
                    } else if (listItemWeatherLimits.getSecondText().equals(mContext.getString(R.string.fair))) {
                        shape.setColor(mContext.getResources().getColor(R.color.weatherLimitsFair));
                    } else if (listItemWeatherLimits.getSecondText().equals(mContext.getString(R.string.bad))) {
                        shape.setColor(mContext.getResources().getColor(R.color.weatherLimitsBad));
                    } else {
                        shape.setColor(mContext.getResources().getColor(R.color.grey_500));
                    }

                    rightView.setBackground(shape);

                    // The label is rebuilt from windSpeedLimit on each bind, so after
                    // notifyDataSetChanged it shows values moved by another row's slider, such as
                    // the good limit inside the fair row's range text.
                    switch (listItemWeatherLimits.getTag()) {
                        case 1001:
                            rangeText.setText("< " + decimalFormat.format(windSpeedLimit.getDefaultValueG()) + " " + appDelegate.getSpeedUnit());
                            break;
                        case 1002:
                            rangeText.setText(decimalFormat.format(windSpeedLimit.getDefaultValueG()) + " " + mContext.getString(R.string.to) + " " + decimalFormat.format(windSpeedLimit.getDefaultValueF()) + " " + appDelegate.getSpeedUnit());
                            break;
                        case 1003:
                            rangeText.setText("> " + decimalFormat.format(windSpeedLimit.getDefaultValueB()) + " " + appDelegate.getSpeedUnit());
                    }

                    rightViewText.setText(listItemWeatherLimits.getSecondText());
                    // getWindSpeedLimit here is the fragment's own method, so this fragment's
                    // limit object is handed to whichever fragment the static reference points to;
                    // when that is this fragment, it assigns the field to itself.
                    WindLimitFragment.getActivityInstance().setWindSpeedLimit(getWindSpeedLimit());
                }

                return rowView;
            }
        };
        this.listView.setAdapter(this.adapter);
        // Only the reset row reacts to a tap. Headers and the blank row are clickable views, so
        // their taps never reach this listener.
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item i = items.get(position);
                int type = i.getType();
                if (type == R.integer.list_item_select_products) {
                    resetToDefaut();
                }
            }
        });
    }

    /**
     * Runs only while windSpeedLimit is null, so a limit the fragment already holds, edited or
     * reset, survives later onActivityCreated calls. The first time, each field is copied into a
     * new WeatherLimit, so slider edits change that copy and not the object AppDelegate returned.
     */
    public void initializeData() {
        if (this.windSpeedLimit == null) {
            this.windSpeedLimit = new WeatherLimit();
            this.windSpeedLimit.setMinValue(this.appDelegate.getWindSpeedLimit().getMinValue());
            this.windSpeedLimit.setMinSpace(this.appDelegate.getWindSpeedLimit().getMinSpace());
            this.windSpeedLimit.setMaxValueG(this.appDelegate.getWindSpeedLimit().getMaxValueG());
            this.windSpeedLimit.setDefaultValueG(this.appDelegate.getWindSpeedLimit().getDefaultValueG());
            this.windSpeedLimit.setMinValueG(this.appDelegate.getWindSpeedLimit().getMinValueG());
            this.windSpeedLimit.setMaxValueF(this.appDelegate.getWindSpeedLimit().getMaxValueF());
            this.windSpeedLimit.setDefaultValueF(this.appDelegate.getWindSpeedLimit().getDefaultValueF());
            this.windSpeedLimit.setMinValueF(this.appDelegate.getWindSpeedLimit().getMinValueF());
            this.windSpeedLimit.setMaxValueB(this.appDelegate.getWindSpeedLimit().getMaxValueB());
            this.windSpeedLimit.setDefaultValueB(this.appDelegate.getWindSpeedLimit().getDefaultValueB());
            this.windSpeedLimit.setMinValueB(this.appDelegate.getWindSpeedLimit().getMinValueB());
        }

    }

    /**
     * Takes the object returned by getWindSpeedDefaultLimit as is, with no field-by-field copy
     * like initializeData makes. Later slider moves therefore call setters on that returned
     * object, and setupList rebuilds the rows from it.
     */
    public void resetToDefaut() {
        this.windSpeedLimit = this.appDelegate.getWindSpeedDefaultLimit();
        setupList();
    }

    public WeatherLimit getWindSpeedLimit() {
        return this.windSpeedLimit;
    }

    public void setWindSpeedLimit(WeatherLimit windSpeedLimit) {
        this.windSpeedLimit = windSpeedLimit;
    }

    /**
     * Returns null once the most recent fragment's view has been destroyed and no newer one has
     * been created.
     */
    public static WindLimitFragment getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(WindLimitFragment activityInstance) {
        WindLimitFragment.activityInstance = activityInstance;
    }

    /**
     * Rebuilds every row and a new adapter from the current windSpeedLimit, the same redraw a
     * reset uses.
     */
    public void seekBarValueChanged() {
        this.setupList();
    }
}
