/*
 * Lets the user adjust three rain probability limits (good, fair and bad) with seek bars shown in
 * a list. initializeData copies the app-wide rain limit from AppDelegate into a local
 * WeatherLimit, and setupList then builds the rows and an adapter that draws each row from that
 * object. Moving a seek bar rewrites the shared rainLimit fields and pushes the neighbouring bands
 * so their bounds follow. Releasing the bar refreshes the whole list, so every row redraws from
 * the new values. Tapping the reset row swaps in the delegate's default limit and rebuilds the
 * list.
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

public class RainLimitFragment extends Fragment {

    /**
     * Holds the instance whose onCreateView ran last; getActivityInstance reads it and
     * setActivityInstance overwrites it.
     */
    private static RainLimitFragment activityInstance;
    private static final String TAG = "RainLimitFragment";
    private View view;
    Context mContext;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;
    AppDelegate appDelegate = AppDelegate.getInstance();
    /**
     * Working limits edited by the seek bars. The G fields drive the row labelled good, the F
     * fields the fair row and the B fields the bad row.
     */
    WeatherLimit rainLimit;
    ConversionMethods conversionMethods;
    /**
     * Rows in display order; setupList replaces this list, and getView and the click listener
     * index it by list position.
     */
    ArrayList<Item> items = new ArrayList<>();
    ArrayAdapter adapter;
    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.rain_limit_fragment, container, false);
        // Kept for string lookups, colours and inflation inside the adapter, which runs after this
        // method returns.
        mContext = container.getContext();
        activityInstance = this;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These helpers must exist before setupList runs, because it formats labels with
        // descriptionMethods and sizes the badge corners with conversionMethods.
        dateMethods = new DateMethods(getContext());
        conversionMethods = new ConversionMethods(getContext());
        descriptionMethods = new DescriptionMethods(getContext());

        items = new ArrayList<>();

        listView = (ListView) view.findViewById(R.id.list);

        // Order matters: setupList reads rainLimit at once, so initializeData must fill it first.
        initializeData();
        setupList();
    }

    /**
     * Rebuilds the rows and installs a new adapter each time it is called. resetToDefaut depends
     * on this, so it can show fresh limits without keeping the old adapter.
     */
    public void setupList() {
        items = new ArrayList<>();

        ListItemSection section1 = new ListItemSection();
        section1.setFirstText(mContext.getString(R.string.adjust_rain_probability_limits));
        section1.setHideTapEffect(true);
        items.add(new Item(section1, section1.getType()));

        // Tags 4001, 4002 and 4003 mark the good, fair and bad limit rows
        ListItemWeatherLimits item1 = new ListItemWeatherLimits();
        // Starting label for the good row; getView replaces it with a one-decimal "< value" label
        // when the row is drawn.
        item1.setFirstText("< " + descriptionMethods.setDescriptionDouble(rainLimit.getDefaultValueG(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getString(R.string.per));
        item1.setSecondText(mContext.getString(R.string.good));
        // The limits are fractional numbers, so intValue truncates them toward zero for the row's
        // integer bounds; for example 12.7 becomes 12.
        item1.setMaximumValue(rainLimit.getMaxValueG().intValue());
        item1.setMinimumValue(rainLimit.getMinValueG().intValue());
        item1.setValue(rainLimit.getDefaultValueG().intValue());
        item1.setTag(4001);
        items.add(new Item(item1, item1.getType()));

        // The fair row gets no first text here; getView labels it with the range from the good
        // limit to the fair limit.
        ListItemWeatherLimits item2 = new ListItemWeatherLimits();
        item2.setSecondText(mContext.getString(R.string.fair));
        item2.setMaximumValue(rainLimit.getMaxValueF().intValue());
        item2.setMinimumValue(rainLimit.getMinValueF().intValue());
        item2.setValue(rainLimit.getDefaultValueF().intValue());
        item2.setTag(4002);
        items.add(new Item(item2, item2.getType()));

        ListItemWeatherLimits item3 = new ListItemWeatherLimits();
        item3.setFirstText("> " + descriptionMethods.setDescriptionDouble(rainLimit.getDefaultValueB(), appDelegate.getPrecisionFormatZero()) + " " + mContext.getString(R.string.per));
        item3.setSecondText(mContext.getString(R.string.bad));
        item3.setMaximumValue(rainLimit.getMaxValueB().intValue());
        item3.setMinimumValue(rainLimit.getMinValueB().intValue());
        item3.setValue(rainLimit.getDefaultValueB().intValue());
        item3.setTag(4003);
        items.add(new Item(item3, item3.getType()));

        ListItemSection section2 = new ListItemSection();
        section2.setFirstText(mContext.getString(R.string.reset_limits_to_default_values));
        section2.setHideTapEffect(true);
        items.add(new Item(section2, section2.getType()));

        // The reset action is a ListItemSelectProducts row; the click listener recognises it by
        // this item type.
        ListItemSelectProducts item4 = new ListItemSelectProducts();
        item4.setFirstText(mContext.getString(R.string.reset_rain_limits));
        items.add(new Item(item4, item4.getType()));

        // A blank row at the end, drawn by the default case in getView.
        ListItemBlank item9 = new ListItemBlank();
        items.add(new Item(item9, item9.getType()));

        // getView inflates a new view on every call and ignores convertView. So each
        // notifyDataSetChanged rebuilds every row from the current rainLimit values.
        adapter = new ArrayAdapter(mContext, R.layout.rain_limit_fragment, R.id.text1, items) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View view = null;

                final Item item = items.get(position);

                // Item types are R.integer resource ids, as returned by each list item's getType,
                // so the cases match those ids.
                switch (item.getType()) {

                    case R.integer.list_item_section:

                        final ListItemSection section = (ListItemSection) item
                                .getItem();
                        view = inflator.inflate(R.layout.list_item_section,
                                null);
                        TextView txtTitle = (TextView) view
                                .findViewById(R.id.text1);
                        txtTitle.setText(section.getFirstText());
                        // A clickable row view takes the touch itself, so section headers show no
                        // press highlight and do not reach the list's item click listener.
                        view.setClickable(section.getHideTapEffect());
                        break;

                    case R.integer.list_item_select_products:

                        final ListItemSelectProducts listItemSelectProducts = (ListItemSelectProducts) item
                                .getItem();
                        view = inflator.inflate(R.layout.list_item_select_products,
                                null);
                        TextView txtTitle9 = (TextView) view
                                .findViewById(R.id.main_text);
                        txtTitle9.setText(listItemSelectProducts.getFirstText());
                        // The reset row has to stay non-clickable here, or the list's item click
                        // listener never receives its tap and the reset does not run.
                        view.setClickable(listItemSelectProducts.getHideTapEffect());
                        break;

                    case R.integer.list_item_weather_limits:

                        final ListItemWeatherLimits listItemWeatherLimits = (ListItemWeatherLimits) item
                                .getItem();
                        view = inflator.inflate(R.layout.list_item_weather_limits,
                                null);
                        final TextView txtTitle1 = (TextView) view
                                .findViewById(R.id.main_text);
                        TextView txtTitle2 = (TextView) view
                                .findViewById(R.id.rightViewText);
                        View rightView = view
                                .findViewById(R.id.rightView);


                        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar);
                        // A SeekBar always starts at 0, so the range is shifted by the minimum.
                        // With min 10, max 60 and default 30, the bar gets max 50 and progress 20.
                        switch (listItemWeatherLimits.getTag()) {
                            case 4001:
                                seekBar.setMax(rainLimit.getMaxValueG().intValue() - rainLimit.getMinValueG().intValue());
                                seekBar.setProgress(rainLimit.getDefaultValueG().intValue() - rainLimit.getMinValueG().intValue());
                                break;

                            case 4002:
                                seekBar.setMax(rainLimit.getMaxValueF().intValue() - rainLimit.getMinValueF().intValue());
                                seekBar.setProgress(rainLimit.getDefaultValueF().intValue() - rainLimit.getMinValueF().intValue());
                                break;

                            case 4003:
                                seekBar.setMax(rainLimit.getMaxValueB().intValue() - rainLimit.getMinValueB().intValue());
                                seekBar.setProgress(rainLimit.getDefaultValueB().intValue() - rainLimit.getMinValueB().intValue());
                                break;

                            default:
                                break;
                        }

                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            int progressChanged = 0;

                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                progressChanged = progress;
                                DecimalFormat df = new DecimalFormat("#.#");

                                switch (listItemWeatherLimits.getTag()) {
                                    case 4001:
                                        // Undoes the shift from getView: progress 20 plus min 10
                                        // gives 30. The fair and bad minimums then move to good
                                        // plus the minimum gap; with a gap of 5 both become 35.
                                        rainLimit.setDefaultValueG(progress + rainLimit.getMinValueG());
                                        rainLimit.setMinValueF(rainLimit.getDefaultValueG() + rainLimit.getMinSpace());
                                        rainLimit.setMinValueB(rainLimit.getDefaultValueG() + rainLimit.getMinSpace());

                                        // If the fair limit now sits below its new minimum, it is
                                        // raised to that minimum. The bad minimum and bad limit
                                        // then follow it, so the bands stay in order.
                                        if (rainLimit.getMinValueF() > rainLimit.getDefaultValueF()) {
                                            rainLimit.setDefaultValueF(rainLimit.getMinValueF());
                                            rainLimit.setMinValueB(rainLimit.getDefaultValueF());
                                            rainLimit.setDefaultValueB(rainLimit.getDefaultValueF());
                                        }

                                        // Only the dragged row's label changes while dragging; the
                                        // other rows show the new bounds after the list is
                                        // refreshed on release.
                                        txtTitle1.setText("< " + df.format(rainLimit.getDefaultValueG()) + " " + mContext.getString(R.string.per));
                                        break;

                                    case 4002:
                                        // The bad band's minimum and value follow the fair band,
                                        // because the fair band's upper bound is also the bad
                                        // threshold.
                                        rainLimit.setDefaultValueF(progress + rainLimit.getMinValueF());
                                        rainLimit.setMinValueB(rainLimit.getMinValueF());
                                        rainLimit.setDefaultValueB(rainLimit.getDefaultValueF());

                                        // Pulls the good limit down to keep the gap. With fair 40,
                                        // gap 5 and good 37, good becomes 35. With good at exactly
                                        // 35, the value stays the same.
                                        if ((rainLimit.getDefaultValueF() - rainLimit.getMinSpace()) <= rainLimit.getDefaultValueG())
                                            rainLimit.setDefaultValueG(rainLimit.getDefaultValueF() - rainLimit.getMinSpace());

                                        txtTitle1.setText(df.format(rainLimit.getDefaultValueG()) + " " + mContext.getString(R.string.to) + " " + df.format(rainLimit.getDefaultValueF()) + " " + mContext.getString(R.string.per));
                                        break;

                                    case 4003:
                                        // The fair limit is kept equal to the bad limit, since
                                        // both mark the same boundary.
                                        rainLimit.setDefaultValueB(progress + rainLimit.getMinValueB());
                                        rainLimit.setDefaultValueF(rainLimit.getDefaultValueB());
                                        txtTitle1.setText("> " + df.format(rainLimit.getDefaultValueB()) + " " + mContext.getString(R.string.per));
                                        break;

                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                                // Redraws every row once the drag ends. getView then recomputes
                                // each bar's max and progress from the minimums this drag may have
                                // changed.
                                adapter.notifyDataSetChanged();
                            }
                        });

                        // Rounded background for the badge on the right of the row, with corners
                        // of 12 dp converted to pixels.
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setShape(GradientDrawable.RECTANGLE);
                        drawable.setCornerRadius(conversionMethods.convertDiptoPixel(12).intValue()); // round corners

                        // The colour is chosen by comparing the row's second text with the
                        // localised good, fair and bad strings; any other text gets grey.
                        if (listItemWeatherLimits.getSecondText().equals(mContext.getString(R.string.good)))
                            drawable.setColor(mContext.getResources().getColor(R.color.weatherLimitsGood));
                        else if (listItemWeatherLimits.getSecondText().equals(mContext.getString(R.string.fair)))
                            drawable.setColor(mContext.getResources().getColor(R.color.weatherLimitsFair));
                        else if (listItemWeatherLimits.getSecondText().equals(mContext.getString(R.string.bad)))
                            drawable.setColor(mContext.getResources().getColor(R.color.weatherLimitsBad));
                        else
                            drawable.setColor(mContext.getResources().getColor(R.color.grey_500));

                        rightView.setBackground(drawable);

                        // "#.#" prints at most one decimal digit and drops a trailing zero: 35.0
                        // prints as "35" and 12.34 as "12.3".
                        DecimalFormat df = new DecimalFormat("#.#");

                        switch (listItemWeatherLimits.getTag()) {
                            case 4001:
                                txtTitle1.setText("< " + df.format(rainLimit.getDefaultValueG()) + " " + mContext.getString(R.string.per));
                                break;

                            case 4002:
                                txtTitle1.setText(df.format(rainLimit.getDefaultValueG()) + " " + mContext.getString(R.string.to) + " " + df.format(rainLimit.getDefaultValueF()) + " " + mContext.getString(R.string.per));
                                break;

                            case 4003:
                                txtTitle1.setText("> " + df.format(rainLimit.getDefaultValueB()) + " " + mContext.getString(R.string.per));
                                break;

                            default:
                                break;
                        }
                        txtTitle2.setText(listItemWeatherLimits.getSecondText());
                        break;

                    default:
                        // Handles the blank row and any type not matched above.
                        view = inflator.inflate(R.layout.list_item_blank,
                                null);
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
                Item selectedItem = items.get(position);
                // Only the reset row does anything when tapped; the limit rows change only through
                // their seek bars.
                if (selectedItem.getType() == R.integer.list_item_select_products) {
                    resetToDefaut();
                }
            }
        });
    }

    /**
     * Copies the delegate's limits field by field into a new WeatherLimit, so edits change this
     * object and not the delegate's. Because of the null check, a later call keeps edits already
     * made.
     */
    public void initializeData() {
        if (rainLimit == null) {
            rainLimit = new WeatherLimit();
            rainLimit.setMinValue(appDelegate.getRainLimit().getMinValue());
            rainLimit.setMinSpace(appDelegate.getRainLimit().getMinSpace());

            rainLimit.setMaxValueG(appDelegate.getRainLimit().getMaxValueG());
            rainLimit.setDefaultValueG(appDelegate.getRainLimit().getDefaultValueG());
            rainLimit.setMinValueG(appDelegate.getRainLimit().getMinValueG());

            rainLimit.setMaxValueF(appDelegate.getRainLimit().getMaxValueF());
            rainLimit.setDefaultValueF(appDelegate.getRainLimit().getDefaultValueF());
            rainLimit.setMinValueF(appDelegate.getRainLimit().getMinValueF());

            rainLimit.setMaxValueB(appDelegate.getRainLimit().getMaxValueB());
            rainLimit.setDefaultValueB(appDelegate.getRainLimit().getDefaultValueB());
            rainLimit.setMinValueB(appDelegate.getRainLimit().getMinValueB());

        }
    }

    /**
     * Returns the instance stored by onCreateView or setActivityInstance; it is null until one of
     * these runs.
     */
    public static RainLimitFragment getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(RainLimitFragment activityInstance) {
        RainLimitFragment.activityInstance = activityInstance;
    }

    /**
     * Returns the working limits, including any changes made with the seek bars.
     */
    public WeatherLimit getRainLimit() {
        return rainLimit;
    }

    public void setRainLimit(WeatherLimit rainLimit) {
        this.rainLimit = rainLimit;
    }

    /**
     * Replaces the working limits with the delegate's default limit object and rebuilds the list,
     * so labels, seek bar ranges and positions all show those values.
     */
    public void resetToDefaut() {
        rainLimit = appDelegate.getRainDefaultLimit();
        setupList();
    }
}
