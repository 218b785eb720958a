/*
 * Downloads the agrochemical product list from the crop-data service on a background thread and
 * turns the JSON reply into Product objects stored in the shared AppDelegate. get() stores the
 * context, builds the helper objects and starts the task. doInBackground fetches the raw text, and
 * onPostExecute parses it on the main thread, replacing the delegate's product list before filling
 * it. Per product, dose and restriction data come only from commodity entries whose nested id
 * matches one fixed identifier. When parsing ends or fails, the AllProductsFragment instance, if
 * one exists, is told through productsLoaded or productsLoadFailed.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.valtebex.sas.fragment_setup.AllProductsFragment;
import org.valtebex.sas.model.Commodity;
import org.valtebex.sas.model.Disease;
import org.valtebex.sas.model.Dose;
import org.valtebex.sas.model.Group;
import org.valtebex.sas.model.Product;
import org.valtebex.sas.model.Recommended;
import org.valtebex.sas.model.Restriction;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AsyncTask taking an ignored String argument, reporting no progress, and passing the raw response
 * body to onPostExecute; as with any AsyncTask, an instance can be executed only once, so each
 * load needs a new GetProducts.
 */
public class GetProducts extends AsyncTask<String, Void, String> {
    /**
     * Shared singleton that supplies the base URL in the background step and receives the parsed
     * product list in the main-thread step.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;


    /**
     * Helpers created in get() from the caller's context; they stay null until get() runs, so the
     * task must be started through get() rather than by calling execute() directly.
     */
    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;

    //entry point
    public void get(Context context) {
        // Fields are assigned before execute so that onPostExecute, which runs later on the main
        // thread, finds the helpers ready.
        this.mContext = context;

        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);

        // The empty argument is passed along, but doInBackground builds its URL without it.
        this.execute("");
    }

    @Override
    protected String doInBackground(String... strings) {
        // Runs off the main thread; the endpoint is the delegate's crop-data base URL plus a fixed
        // path.
        String dataURL = appDelegate.getCropDataUrl() + "/agrochemicals/products";

        HTTPDataHandler hh = new HTTPDataHandler();
        String jsonStr = hh.GetHTTPData(dataURL);

        // If this is null, onPostExecute reports a failed load.
        return jsonStr;
    }

    @Override
    protected void onPostExecute(String jsonStr) {
        // A null body takes the else branch, which reports failure without touching the stored
        // products.
        if (jsonStr != null) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray products = jsonObj.getJSONArray("data");

                // The delegate's list is replaced before parsing, so a JSONException midway leaves
                // it holding only the products parsed so far.
                appDelegate.setProducts(new ArrayList<Product>());

                if (products != null) {
                    for (int i = 0; i < products.length(); i++) {
                        JSONObject object = products.getJSONObject(i);
                        Product theProduct = new Product();

                        // _id and name are read with getString and throw JSONException if absent,
                        // which aborts the whole load; the optional code and type are guarded with
                        // isNull.
                        theProduct.setProductId(object.getString("_id"));
                        theProduct.setName(object.getString("name"));
                        if(!object.isNull("code")) {theProduct.setCode(object.getString("code")); }
                        if(!object.isNull("type")) { theProduct.setType(object.getString("type")); }

                        JSONArray commodities = object.getJSONArray("commodities");

                        if (commodities != null) {
                            theProduct.setCommodities(new ArrayList<Commodity>());

                            for (int j = 0; j < commodities.length(); j++) {
                                JSONObject commodityObject = commodities.getJSONObject(j);

                                // Each commodity entry wraps its data in a nested id object;
                                // entries where that object is JSON null are skipped.
                                if (!commodityObject.isNull("id")) {
                                    JSONObject id = commodityObject.getJSONObject("id");

                                    String commodityId = id.getString("_id");

                                    // only the carrot commodity is kept
                                    if (id != null && commodityId.equals("59a81aaf707cbe4640bfa8f5")) {
                                        // A matching entry adds one Commodity; if several entries
                                        // match, each adds a Commodity, and a later entry's dose
                                        // and restriction list replace the earlier one's.
                                        Commodity theCommodity = new Commodity();

                                        if(!id.isNull("id")) { theCommodity.setCommodityId(id.getString("id")); }
                                        if(!id.isNull("name")) { theCommodity.setName(id.getString("name")); }

                                        theProduct.getCommodities().add(theCommodity);

                                        // Reset for every matching entry, so the flag reflects the
                                        // last one read; it turns true only when value or max is
                                        // present, and a min alone does not count.
                                        theProduct.setRatePresent(false);
                                        if(!commodityObject.isNull("dose")) {
                                            JSONObject doseObject = commodityObject.getJSONObject("dose");

                                            if (doseObject != null) {
                                                Dose theDose = new Dose();

                                                // Each bound is set only when the key is present and
                                                // not JSON null.
                                                if(!doseObject.isNull("min")) { theDose.setMin(doseObject.getDouble("min")); }
                                                if(!doseObject.isNull("max")) { theDose.setMax(doseObject.getDouble("max")); }
                                                if(!doseObject.isNull("value")){ theDose.setValue(doseObject.getDouble("value")); }

                                                if (theDose.getValue() != null || theDose.getMax() != null) {
                                                    theProduct.setRatePresent(true);
                                                }

                                                // doseInfo records which bounds exist, checked in
                                                // order so pairs win over singles. For example, min
                                                // 2 and max 5 give 0 even if a value is also
                                                // present; max with value gives 1; min with value
                                                // gives 2; then max alone gives 3, min alone 4,
                                                // value alone 5, and none 6.
                                                if (theDose.getMax() != null && theDose.getMin() != null) {
                                                    theProduct.setDoseInfo(0);
                                                } else if (theDose.getMax() != null && theDose.getValue() != null) {
                                                    theProduct.setDoseInfo(1);
                                                } else if (theDose.getMin() != null && theDose.getValue() != null) {
                                                    theProduct.setDoseInfo(2);
                                                } else if (theDose.getMax() != null) {
                                                    theProduct.setDoseInfo(3);
                                                } else if (theDose.getMin() != null) {
                                                    theProduct.setDoseInfo(4);
                                                } else if (theDose.getValue() != null) {
                                                    theProduct.setDoseInfo(5);
                                                } else {
                                                    theProduct.setDoseInfo(6);
                                                }

                                                // The unit is read after doseInfo is chosen and has
                                                // no effect on that code.
                                                if(!doseObject.isNull("unit")) { theDose.setUnit(doseObject.getString("unit")); }
                                                theProduct.setDose(theDose);

                                            }
                                        }

                                        // Restrictions are copied field by field; fields that are
                                        // missing or null are left unset on the Restriction.
                                        if(!commodityObject.isNull("restrictions")) {
                                            JSONArray restrictions = commodityObject.getJSONArray("restrictions");

                                            if (restrictions != null) {
                                                theProduct.setRestrictions(new ArrayList<Restriction>());

                                                for (int k = 0; k < restrictions.length(); k++) {
                                                    JSONObject jsonRestrictionObj = restrictions.getJSONObject(k);
                                                    Restriction aRestriction = new Restriction();

                                                    if(!jsonRestrictionObj.isNull("type")) { aRestriction.setType(jsonRestrictionObj.getString("type")); }
                                                    if(!jsonRestrictionObj.isNull("value")) { aRestriction.setValue(jsonRestrictionObj.getDouble("value")); }
                                                    if(!jsonRestrictionObj.isNull("threshold")) { aRestriction.setThreshold(jsonRestrictionObj.getString("threshold")); }
                                                    if(!jsonRestrictionObj.isNull("unit")) { aRestriction.setUnit(jsonRestrictionObj.getString("unit")); }
                                                    if(!jsonRestrictionObj.isNull("condition")) { aRestriction.setCondition(jsonRestrictionObj.getString("condition")); }
                                                    if(!jsonRestrictionObj.isNull("remarks")) { aRestriction.setRemarks(jsonRestrictionObj.getString("remarks")); }

                                                    theProduct.getRestrictions().add(aRestriction);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // activeIngredients, recommended and group are read with getJSONArray, so
                        // each must exist in every product or the load fails with JSONException.
                        JSONArray activeIngredients = object.getJSONArray("activeIngredients");


                        if (activeIngredients != null) {
                            theProduct.setActiveIngredients(new ArrayList<String>());

                            for (int k = 0; k < activeIngredients.length(); k++) {
                                String activeIngredient = activeIngredients.getString(k);

                                theProduct.getActiveIngredients().add(activeIngredient);
                            }
                        }

                        JSONArray allRecommended = object.getJSONArray("recommended");

                        if (allRecommended != null) {
                            theProduct.setRecommended(new ArrayList<Recommended>());

                            for (int k = 0; k < allRecommended.length(); k++) {
                                JSONObject recommendedObject = allRecommended.getJSONObject(k);

                                Recommended theRecommended = new Recommended();
                                // mobility, the disease object, and the disease's _id, name and
                                // pathogens are all read without isNull guards, so each
                                // recommendation must carry them.
                                theRecommended.setMobility(recommendedObject.getString("mobility"));

                                JSONObject diseaseObject = recommendedObject.getJSONObject("disease");

                                if (diseaseObject != null) {
                                    Disease theDisease = new Disease();
                                    theDisease.setDiseaseId(diseaseObject.getString("_id"));
                                    theDisease.setName(diseaseObject.getString("name"));

                                    JSONArray aPathogens = diseaseObject.getJSONArray("pathogens");

                                    if (aPathogens != null) {
                                        theDisease.setPathogens(new ArrayList<String>());

                                        for (int l = 0; l < aPathogens.length(); l++) {
                                            String aPathogen = aPathogens.getString(l);

                                            theDisease.getPathogens().add(aPathogen);
                                        }
                                    }

                                    theRecommended.setDisease(theDisease);
                                }

                                theProduct.getRecommended().add(theRecommended);

                            }
                        }

                        JSONArray allGroups = object.getJSONArray("group");

                        if (allGroups != null) {
                            theProduct.setGroup(new ArrayList<Group>());

                            for (int k = 0; k < allGroups.length(); k++) {
                                JSONObject groupObject = allGroups.getJSONObject(k);

                                Group theGroup = new Group();
                                // Both code and source are required in every group entry.
                                theGroup.setCode(groupObject.getString("code"));
                                theGroup.setSource(groupObject.getString("source"));

                                theProduct.getGroup().add(theGroup);
                            }
                        }

                        // Runs for every product, including those with no matching commodity or
                        // dose entry, and stores whatever the description helper returns as the
                        // product's dose.
                        theProduct.setDose(descriptionMethods.setProductDose(theProduct.getDose()));

                        // i is the position in the response array; since every parsed product is
                        // appended, it also equals the product's position in the delegate's list.
                        theProduct.setIndex(i);

                        appDelegate.getProducts().add(theProduct);
                    }

                    // The fragment is notified only after all products are added; if no fragment
                    // instance exists, the data still stays in the delegate for later use.
                    if (AllProductsFragment.getActivityInstance() != null) {
                       AllProductsFragment.getActivityInstance().productsLoaded();
                    }
                }

            } catch (final JSONException e) {
                // A parsing failure reports a failed load, but the partial list built above stays
                // in the delegate.
                if (AllProductsFragment.getActivityInstance() != null) {
                    AllProductsFragment.getActivityInstance().productsLoadFailed();
                }
                e.printStackTrace();
            } catch (Exception e) {
                // Any other exception is only printed: neither callback fires, so the fragment
                // receives no notice of the outcome.
                e.printStackTrace();
            }
        } else {
            if (AllProductsFragment.getActivityInstance() != null) {
                AllProductsFragment.getActivityInstance().productsLoadFailed();
            }
        }
    }

}// End of GetProducts
