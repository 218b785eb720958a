/*
 * Lets the user adjust three humidity thresholds, labelled good, fair and bad, with sliders in a
 * list, working on a WeatherLimit held in this fragment. onCreateView inflates the layout and
 * keeps the context, then onActivityCreated builds the helpers, fills humidityLimit through
 * initializeData and calls setupList to build the rows and an adapter that draws them by item
 * type. Moving a slider writes into humidityLimit and pushes the other thresholds to keep them at
 * least minSpace apart, and releasing it redraws every row. The reset row swaps in AppDelegate's
 * default limit and rebuilds the list, and other code can reach the edited limit through the
 * static instance.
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

public class HumidityLimitFragment extends Fragment {
    private static final String TAG = "HumidityLimitFragment";
    /**
     * Root view inflated in onCreateView; onActivityCreated looks up the ListView inside it.
     */
    private View view;

    /**
     * Taken from the container in onCreateView and used for strings, colours and inflation
     * throughout setupList, so it must be set before setupList runs.
     */
    Context mContext;

    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;

    /**
     * Values being edited; initializeData fills it, each slider move changes it, and getView reads
     * it on every redraw.
     */
    WeatherLimit humidityLimit;
    ArrayAdapter adapter;
    ArrayList<Item> items = new ArrayList<>();
    private ListView listView;

    /**
     * Set to the fragment whose view was created last; null until the first onCreateView.
     */
    private static HumidityLimitFragment activityInstance;
    AppDelegate appDelegate = AppDelegate.getInstance();

    public HumidityLimitFragment() {
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        view = inflater.inflate(R.layout.humidity_limit_fragment, container, false);
        mContext = container.getContext();
        // Publishes this fragment so getActivityInstance can return it, for example to read
        // getHumidityLimit.
        activityInstance = this;
        return view;
    }

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState){
        super.onActivityCreated (savedInstanceState);

        // The helpers need a context, so they are created here rather than in the constructor;
        // getView later uses conversionMethods for the corner radius.
        dateMethods = new DateMethods (getContext ( ));
        conversionMethods = new ConversionMethods (getContext ( ));
        descriptionMethods = new DescriptionMethods (getContext ( ));

        items = new ArrayList<Item> ();
        listView = (ListView) view.findViewById (R.id.list);

        // Must run before setupList, which dereferences humidityLimit for every slider row.
        initializeData ( );
        setupList ( );
    }

    /**
     * Rebuilds the rows from scratch and installs a new adapter, so it can be called again after a
     * reset. The rows are, in order, a header, the good, fair and bad sliders, a second header,
     * the reset row and a blank spacer.
     */
    public void setupList() {
        // initialize list data
        items = new ArrayList<> ( );

        ListItemSection listItemSection = new ListItemSection ( );
        listItemSection.setFirstText (mContext.getString (R.string.adjust_humidity_limits));
        listItemSection.setHideTapEffect (true);
        items.add (new Item (listItemSection, listItemSection.getType ( )));

        // good humidity limit slider
        ListItemWeatherLimits listItemWeatherLimits = new ListItemWeatherLimits ( );
        listItemWeatherLimits.setFirstText ("> " + descriptionMethods.setDescriptionDouble (humidityLimit.getDefaultValueG ( ), appDelegate.getPrecisionFormatZero ( )) + " " + mContext.getString (R.string.per));
        listItemWeatherLimits.setSecondText (mContext.getString (R.string.good));
        listItemWeatherLimits.setMaximumValue (humidityLimit.getMaxValueG ( ).intValue ( ));
        listItemWeatherLimits.setMinimumValue (humidityLimit.getMinValue ( ).intValue ( ));
        listItemWeatherLimits.setValue (humidityLimit.getDefaultValueG ( ).intValue ( ));
        // The tag, not the position, decides which fields of humidityLimit a slider row reads and
        // writes in getView: 3001 uses the G fields, 3002 the F fields, 3003 the B fields.
        listItemWeatherLimits.setTag (3001);
        items.add (new Item (listItemWeatherLimits, listItemWeatherLimits.getType ( )));

        // fair humidity limit slider
        ListItemWeatherLimits listItemWeatherLimits2 = new ListItemWeatherLimits ( );
        listItemWeatherLimits2.setSecondText (mContext.getString (R.string.fair));
        listItemWeatherLimits2.setMaximumValue (humidityLimit.getMaxValueF ( ).intValue ( ));
        listItemWeatherLimits2.setMinimumValue (humidityLimit.getMinValueF ( ).intValue ( ));
        listItemWeatherLimits2.setValue (humidityLimit.getDefaultValueF ( ).intValue ( ));
        listItemWeatherLimits2.setTag (3002);
        items.add (new Item (listItemWeatherLimits2, listItemWeatherLimits2.getType ( )));

        // bad humidity limit slider
        ListItemWeatherLimits listItemWeatherLimits3 = new ListItemWeatherLimits ( );
        listItemWeatherLimits3.setFirstText ("< " + descriptionMethods.setDescriptionDouble (humidityLimit.getDefaultValueB ( ), appDelegate.getPrecisionFormatZero ( )) + " " + mContext.getString (R.string.per));
        listItemWeatherLimits3.setSecondText (mContext.getString (R.string.bad));
        listItemWeatherLimits3.setMaximumValue (humidityLimit.getMaxValueB ( ).intValue ( ));
        listItemWeatherLimits3.setMinimumValue (humidityLimit.getMinValueB ( ).intValue ( ));
        listItemWeatherLimits3.setValue (humidityLimit.getDefaultValueB ( ).intValue ( ));
        listItemWeatherLimits3.setTag (3003);
        items.add (new Item (listItemWeatherLimits3, listItemWeatherLimits3.getType ( )));

        // reset section and button
        ListItemSection listItemSection2 = new ListItemSection ( );
        listItemSection2.setFirstText (mContext.getString (R.string.reset_limits_to_default_values));
        listItemSection2.setHideTapEffect (true);
        items.add (new Item (listItemSection2, listItemSection2.getType ( )));

        ListItemSelectProducts listItemSelectProducts = new ListItemSelectProducts ( );
        listItemSelectProducts.setFirstText (mContext.getString (R.string.reset_humidity_limits));
        items.add (new Item (listItemSelectProducts, listItemSelectProducts.getType ( )));
        ListItemBlank listItemBlank = new ListItemBlank ( );
        items.add (new Item (listItemBlank, listItemBlank.getType ( )));

        // getView is overridden without calling super, so the layout and text id passed here are
        // not used for rows. Each call ignores convertView and inflates a fresh row for the item's
        // type.
        adapter = new ArrayAdapter<Item> (mContext, R.layout.humidity_limit_fragment, R.id.text1, items) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
                final Item item = items.get (position);
                View row = null;

                switch (item.getType ( )) {
                    case R.integer.list_item_select_products:
                        ListItemSelectProducts listItemSelectProducts = (ListItemSelectProducts) item.getItem ( );
                        row = inflater.inflate (R.layout.list_item_select_products, null);
                        final TextView textView = (TextView) row.findViewById (R.id.main_text);
                        textView.setText (listItemSelectProducts.getFirstText ( ));
                        // A clickable row handles its own touches, so the ListView shows no tap
                        // highlight and fires no onItemClick for it.
                        row.setClickable (listItemSelectProducts.getHideTapEffect ( ));

                        break;
                    case R.integer.list_item_section:
                        ListItemSection listItemSection = (ListItemSection) item.getItem ( );
                        row = inflater.inflate (R.layout.list_item_section, null);
                        TextView textTitle = (TextView) row.findViewById (R.id.text1);
                        textTitle.setText (listItemSection.getFirstText ( ));
                        row.setClickable (listItemSection.getHideTapEffect ( ));

                        break;
                    case R.integer.list_item_weather_limits:
                        final ListItemWeatherLimits listItemWeatherLimits = (ListItemWeatherLimits) item.getItem ( );
                        row = inflater.inflate (R.layout.list_item_weather_limits, null);
                        final TextView mainText = (TextView) row.findViewById (R.id.main_text);
                        final TextView rightText = (TextView) row.findViewById (R.id.rightViewText);
                        final View rightView = row.findViewById (R.id.rightView);
                        final SeekBar seekBar = (SeekBar) row.findViewById (R.id.seekBar);

                        // A SeekBar always starts at 0, so each range is shifted by its minimum.
                        // For example min 20, max 90 and default 60 give max 70 and progress 40;
                        // the listener adds the minimum back.
                        switch (listItemWeatherLimits.getTag ( )) {
                            case 3001:
                                seekBar.setMax (humidityLimit.getMaxValueG ( ).intValue ( ) - humidityLimit.getMinValueG ( ).intValue ( ));
                                seekBar.setProgress (humidityLimit.getDefaultValueG ( ).intValue ( ) - humidityLimit.getMinValueG ( ).intValue ( ));

                                break;
                            case 3002:
                                seekBar.setMax (humidityLimit.getMaxValueF ( ).intValue ( ) - humidityLimit.getMinValueF ( ).intValue ( ));
                                seekBar.setProgress (humidityLimit.getDefaultValueF ( ).intValue ( ) - humidityLimit.getMinValueF ( ).intValue ( ));

                                break;
                            case 3003:
                                seekBar.setMax (humidityLimit.getMaxValueB ( ).intValue ( ) - humidityLimit.getMinValueB ( ).intValue ( ));
                                seekBar.setProgress (humidityLimit.getDefaultValueB ( ).intValue ( ) - humidityLimit.getMinValueB ( ).intValue ( ));

                                break;
                        }

                        seekBar.setOnSeekBarChangeListener (new SeekBar.OnSeekBarChangeListener ( ) {
                            int progressChanged = 0;

                            @Override
                            public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
                                progressChanged = progress;
                                DecimalFormat weatherLimitFormat = new DecimalFormat ("#.#");

                                // Only the dragged row's text is updated live; the other rows keep
                                // their old text and thumb positions until notifyDataSetChanged on
                                // release.
                                switch (listItemWeatherLimits.getTag ( )) {
                                    case 3001:
                                        // Raising or lowering good never moves good itself past
                                        // fair. If fair is within minSpace of it, fair is lowered:
                                        // with good 60, minSpace 5 and fair 58, 58+5 >= 60, so
                                        // fair becomes 55.
                                        humidityLimit.setDefaultValueG (progress + humidityLimit.getMinValueG ( ));
                                        if (humidityLimit.getDefaultValueF ( ) + humidityLimit.getMinSpace ( ) >= humidityLimit.getDefaultValueG ( ))
                                            humidityLimit.setDefaultValueF (humidityLimit.getDefaultValueG ( ) - humidityLimit.getMinSpace ( ));

                                        // Bad is kept equal to fair's value after every move of
                                        // any slider.
                                        humidityLimit.setDefaultValueB (humidityLimit.getDefaultValueF ( ));

                                        mainText.setText (">" + weatherLimitFormat.format (humidityLimit.getDefaultValueG ( )) + " " + mContext.getString (R.string.per));

                                        break;
                                    case 3002:
                                        humidityLimit.setDefaultValueF (progress + humidityLimit.getMinValueF ( ));
                                        // Moving fair up pushes good up instead: with fair 57,
                                        // minSpace 5 and good 60, 62 >= 60, so good becomes 62.
                                        if (humidityLimit.getDefaultValueF ( ) + humidityLimit.getMinSpace ( ) >= humidityLimit.getDefaultValueG ( ))
                                            humidityLimit.setDefaultValueG (humidityLimit.getDefaultValueF ( ) + humidityLimit.getMinSpace ( ));

                                        humidityLimit.setDefaultValueB (humidityLimit.getDefaultValueF ( ));

                                        mainText.setText (weatherLimitFormat.format (humidityLimit.getDefaultValueF ( )) +
                                                " " + mContext.getString (R.string.to) + " " +
                                                weatherLimitFormat.format (humidityLimit.getDefaultValueG ( )) +
                                                " " + mContext.getString (R.string.per));

                                        break;
                                    case 3003:
                                        // Bad drives fair directly, and good is then pushed up
                                        // from fair the same way as in the fair case.
                                        humidityLimit.setDefaultValueB (progress + humidityLimit.getMinValueB ( ));
                                        humidityLimit.setDefaultValueF (humidityLimit.getDefaultValueB ( ));
                                        if (humidityLimit.getDefaultValueF ( ) + humidityLimit.getMinSpace ( ) >= humidityLimit.getDefaultValueG ( ))
                                            humidityLimit.setDefaultValueG (humidityLimit.getDefaultValueF ( ) + humidityLimit.getMinSpace ( ));

                                        mainText.setText ("< " + weatherLimitFormat.format (humidityLimit.getDefaultValueB ( )) + " " + mContext.getString (R.string.per));

                                        break;
                                }

                            }

                            @Override
                            public void onStartTrackingTouch (SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch (SeekBar seekBar) {
                                // Redraws all rows once the finger lifts, so the other sliders and
                                // texts pick up any values pushed during the drag.
                                adapter.notifyDataSetChanged ( );
                            }
                        });

                        GradientDrawable shape = new GradientDrawable ( );
                        shape.setShape (GradientDrawable.RECTANGLE);
                        shape.setCornerRadius (conversionMethods.convertDiptoPixel (12).intValue ( ));
                        // The colour is chosen by comparing the row's label with the localized
                        // good, fair and bad strings; any other label falls back to grey.
                        if (listItemWeatherLimits.getSecondText ( ).equals (mContext.getString (R.string.good)))
                            shape.setColor (mContext.getResources ( ).getColor (R.color.weatherLimitsGood));
                        else if (listItemWeatherLimits.getSecondText ( ).equals (mContext.getString (R.string.fair)))
                            shape.setColor (mContext.getResources ( ).getColor (R.color.weatherLimitsFair));
                        else if (listItemWeatherLimits.getSecondText ( ).equals (mContext.getString (R.string.bad)))
                            shape.setColor (mContext.getResources ( ).getColor (R.color.weatherLimitsBad));
                        else
                            shape.setColor (mContext.getResources ( ).getColor (R.color.grey_500));

                        rightView.setBackground (shape);

                        // Text is rebuilt from humidityLimit on every redraw, so values pushed by
                        // another slider show here after release.
                        DecimalFormat weatherLimitFormat = new DecimalFormat ("#.#");
                        switch (listItemWeatherLimits.getTag ( )) {
                            case 3001:
                                mainText.setText ("> " + weatherLimitFormat.format (humidityLimit.getDefaultValueG ( )) + " " + mContext.getString (R.string.per));

                                break;
                            case 3002:
                                mainText.setText (weatherLimitFormat.format (humidityLimit.getDefaultValueF ( )) + " " + mContext.getString (R.string.to) + " " +
                                        weatherLimitFormat.format (humidityLimit.getDefaultValueG ( )) + " " + mContext.getString (R.string.per));

                                break;
                            case 3003:
                                mainText.setText ("< " + weatherLimitFormat.format (humidityLimit.getDefaultValueB ( )) + " " + mContext.getString (R.string.per));

                                break;
                        }

                        rightText.setText (listItemWeatherLimits.getSecondText ( ));

                        break;
                    // Covers the blank spacer and any other type; clickable so taps on it do
                    // nothing.
                    default:
                        row = inflater.inflate (R.layout.list_item_blank, null);
                        row.setClickable (true);
                        break;
                }

                return row;
            }
        };

        listView.setAdapter (adapter);

        listView.setOnItemClickListener (new AdapterView.OnItemClickListener ( ) {
            @Override
            public void onItemClick(AdapterView<?> parentAdapter, View view, int position, long id) {
                // click on reset to default items
                Item selectedListItem = items.get (position);

                // Only the reset row reacts; taps on other types fall through the switch with no
                // effect.
                switch (selectedListItem.getType ( )) {
                    case R.integer.list_item_select_products:
                        resetToDefaut ( );
                        break;
                }
            }
        });
    }

    /**
     * Runs only while humidityLimit is null, so a limit given through setHumidityLimit beforehand,
     * or one kept when the view is recreated for the same instance, is not overwritten. It builds
     * a new WeatherLimit and copies each field from AppDelegate's humidity limit.
     */
    public void initializeData() {
        if (humidityLimit == null) {
            humidityLimit = new WeatherLimit ( );
            humidityLimit.setMinValue (appDelegate.getHumidityLimit ( ).getMinValue ( ));
            humidityLimit.setMinSpace (appDelegate.getHumidityLimit ( ).getMinSpace ( ));

            humidityLimit.setMaxValueG (appDelegate.getHumidityLimit ( ).getMaxValueG ( ));
            humidityLimit.setDefaultValueG (appDelegate.getHumidityLimit ( ).getDefaultValueG ( ));
            humidityLimit.setMinValueG (appDelegate.getHumidityLimit ( ).getMinValueG ( ));

            humidityLimit.setMaxValueF (appDelegate.getHumidityLimit ( ).getMaxValueF ( ));
            humidityLimit.setDefaultValueF (appDelegate.getHumidityLimit ( ).getDefaultValueF ( ));
            humidityLimit.setMinValueF (appDelegate.getHumidityLimit ( ).getMinValueF ( ));

            humidityLimit.setMaxValueB (appDelegate.getHumidityLimit ( ).getMaxValueB ( ));
            humidityLimit.setDefaultValueB (appDelegate.getHumidityLimit ( ).getDefaultValueB ( ));
            humidityLimit.setMinValueB (appDelegate.getHumidityLimit ( ).getMinValueB ( ));
        }
    }

    public static HumidityLimitFragment getActivityInstance() {
        return activityInstance;
    }

    public static void setActivityInstance(HumidityLimitFragment activityInstance) {
        HumidityLimitFragment.activityInstance = activityInstance;
    }

    public WeatherLimit getHumidityLimit() {
        return humidityLimit;
    }

    /**
     * Does not rebuild the list; if called before onActivityCreated, initializeData keeps this
     * value.
     */
    public void setHumidityLimit(WeatherLimit humidityLimit) {
        this.humidityLimit = humidityLimit;
    }

    /**
     * Unlike initializeData, this takes the object AppDelegate returns as is rather than building
     * a new WeatherLimit. Later slider moves change that object. setupList then rebuilds the rows
     * and adapter from it.
     */
    public void resetToDefaut() {
        humidityLimit = appDelegate.getHumidityDefaultLimit ( );
        setupList ( );
    }
}
