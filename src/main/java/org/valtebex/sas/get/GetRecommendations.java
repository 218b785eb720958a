/*
 * Builds a recommendation request from the caller's list of Recommendation inputs, posts it off
 * the UI thread, and turns the reply into a RecommendationResult stored on the shared AppDelegate.
 * get stores the context, helper and inputs, then starts the task. doInBackground packs each input
 * into a diseases array with one peakOfBloom flag and posts it. onPostExecute, on the UI thread,
 * parses each returned disease's rProducts and mProducts into Product objects and attaches the
 * matching Disease from the AppDelegate's list. The outcome reaches the screen through
 * RecommendationsViewController's static instance, when one exists, as either
 * recommendationsLoaded or recommendationsLoadFailed.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.valtebex.sas.model.Disease;
import org.valtebex.sas.model.DiseaseRecommendation;
import org.valtebex.sas.model.Dose;
import org.valtebex.sas.model.Group;
import org.valtebex.sas.model.Product;
import org.valtebex.sas.model.Recommendation;
import org.valtebex.sas.model.RecommendationResult;
import org.valtebex.sas.model.Recommended;
import org.valtebex.sas.model.Restriction;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.valtebex.sas.view_controllers.RecommendationsViewController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRecommendations extends AsyncTask<String, Void, String> {

    /**
     * Shared app state: supplies the base URL and the known disease list, and receives the parsed
     * result.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    /**
     * Inputs supplied by get; doInBackground reads them on the worker thread, so the caller should
     * not change the list while the task runs.
     */
    ArrayList<Recommendation> recommendations;
    DateMethods dateMethods;
    /**
     * Shortens product names to their first word and turns a Dose into the form stored on a
     * Product.
     */
    DescriptionMethods descriptionMethods;

    public GetRecommendations() {}

    /**
     * Must be called before anything else, because the fields it sets are read by both task
     * phases. AsyncTask lets an instance execute only once, so each request needs a new
     * GetRecommendations.
     */
    public void get(Context context, ArrayList<Recommendation> recommendations) {
        mContext = context;
        this.dateMethods = new DateMethods(mContext);
        this.descriptionMethods = new DescriptionMethods(mContext);
        this.recommendations = recommendations;
        // The empty string argument is ignored; all input comes from the fields set above.
        execute("");
    }

    /**
     * Runs on the AsyncTask worker thread, so it only builds the request and does network I/O and
     * leaves any UI work to onPostExecute.
     */
    protected String doInBackground(String... data) {
        // The fixed id at the end of this path is also the value matched against each product's
        // commodity entries in onPostExecute, so the two must stay the same.
        String recommendationsURL = appDelegate.getCropDataUrl()
                +"/disease/disease/recommend/commodity/59a81aaf707cbe4640bfa8f5";
        HTTPDataHandler serviceHandler = new HTTPDataHandler();

        // Request body shape: {"params": {"diseases": [...], "peakOfBloom": ...}}.
        JSONObject jsonObjectData = new JSONObject();
        JSONObject params = new JSONObject();
        JSONArray diseases = new JSONArray();
        // Boxed Boolean so that null can mean no input has given a value yet.
        Boolean peakOfBloom = null;
        for(int i = 0; i < recommendations.size(); i++) {
            Recommendation recommendation = recommendations.get(i);
            JSONObject diseaseData = new JSONObject();
            try {
                // A JSONException here only logs; the partly filled diseaseData is still added
                // below, so each input always adds one array element.
                diseaseData.put("diseaseId", recommendation.getDiseaseId());
                diseaseData.put("daysLastAppl", recommendation.getDaysLastAppl());
                // JSONObject.NULL sends an explicit JSON null; putting a plain Java null would
                // drop the key from the object instead.
                diseaseData.put("productMobility", (recommendation.getProductMobility() != null) ? recommendation.getProductMobility() : JSONObject.NULL);
                diseaseData.put("iIndex", recommendation.getiIndex());
                diseaseData.put("symptomsPresent", (recommendation.getSymptomsPresent() != null) ? recommendation.getSymptomsPresent() : JSONObject.NULL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            diseases.put(diseaseData);
            // Keeps the first non-null value. Example: inputs giving null, true, false send true;
            // the later values are ignored.
            if(null == peakOfBloom)
                peakOfBloom = recommendation.getPeakOfBloom();
        }
        try {
            params.put("diseases", diseases);
            // If no input gave a value, peakOfBloom is still null, and org.json's put with a null
            // value leaves the key out of params.
            params.put("peakOfBloom", peakOfBloom);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObjectData.put("params", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The raw response text, or whatever PostHTTPData returns on failure, goes to
        // onPostExecute; a null result is handled there as a failed load.
        return serviceHandler.PostHTTPData(recommendationsURL, jsonObjectData, AppDelegate.getPostMethod());
    }


    /**
     * Runs on the UI thread, so it can update AppDelegate and notify the view controller directly.
     * Any exception inside the parse lands in one of the catch blocks below and reports a failed
     * load.
     */
    protected void onPostExecute(String result) {

        if(result != null) {
            try {
                JSONObject jsonObject;
                jsonObject = new JSONObject(result);

                // getJSONObject throws when "data" is missing or is not an object, so a reply
                // without it ends in the JSONException branch.
                JSONObject response = jsonObject.getJSONObject("data");
                if(response != null) {
                    // A null or missing diseases list skips parsing and storing, but the
                    // controller is still told loading finished below.
                    if(!response.isNull("diseases")) {
                        JSONArray jsonArray = response.getJSONArray("diseases");
                        if(jsonArray != null) {
                            RecommendationResult recommendationResult = new RecommendationResult();

                            // action is required once diseases is present; if it is missing,
                            // getString throws and nothing is stored.
                            recommendationResult.setAction(response.getString("action"));
                            recommendationResult.setDiseaseRecommendations(new ArrayList<DiseaseRecommendation>());

                            for(int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jObject = jsonArray.getJSONObject(i);
                                DiseaseRecommendation diseaseRecommendation = new DiseaseRecommendation();

                                // Read before the products so a reply without _id fails early; the
                                // id is used at the end to attach the known Disease.
                                String diseaseId = jObject.getString("_id");

                                // rProducts treats _id and name as optional, unlike mProducts
                                // below where they are required.
                                if(!jObject.isNull("rProducts")) {
                                    JSONArray rProductsDisease = jObject.getJSONArray("rProducts");
                                    diseaseRecommendation.setrProducts(new ArrayList<Product>());
                                    for (int j = 0; j < rProductsDisease.length(); j++) {

                                        JSONObject jpesticide = rProductsDisease.getJSONObject(j);
                                        Product product = new Product();
                                        if (!jpesticide.isNull("_id"))
                                            product.setProductId(jpesticide.getString("_id"));
                                        if (!jpesticide.isNull("name"))
                                            product.setName(descriptionMethods.getFirstWord(jpesticide.getString("name")));
                                        if (!jpesticide.isNull("code"))
                                            product.setCode(jpesticide.getString("code"));
                                        if (!jpesticide.isNull("type"))
                                            product.setType(jpesticide.getString("type"));
                                        // Every product starts with ratePresent false; nothing in
                                        // this parse sets it to true.
                                        product.setRatePresent(false);

                                        if (!jpesticide.isNull("commodities")) {
                                            JSONArray jcommodities = jpesticide.getJSONArray("commodities");
                                            if(jcommodities != null) {
                                                for (int c = 0; c < jcommodities.length(); c++) {
                                                    JSONObject commodityItem = jcommodities.getJSONObject(c);
                                                    // Every commodity entry must carry an id or the
                                                    // whole parse fails. Only entries matching the same
                                                    // fixed id as the request URL are used; if none
                                                    // match, the product keeps no dose and no
                                                    // restrictions.
                                                    if(commodityItem.getString("id").equals("59a81aaf707cbe4640bfa8f5")) {
                                                        // A matching entry always gives the product a dose
                                                        // built from an empty Dose, so one exists even when
                                                        // the entry has no dose; the block below replaces
                                                        // it. If several entries match, the last one's dose
                                                        // and restrictions win.
                                                        product.setDose(descriptionMethods.setProductDose(new Dose()));
                                                        if(!commodityItem.isNull("dose")) {
                                                            JSONObject jdose = commodityItem.getJSONObject("dose");
                                                            Dose dose = new Dose();
                                                            if(!jdose.isNull("min"))
                                                                dose.setMin(jdose.getDouble("min"));
                                                            if(!jdose.isNull("max"))
                                                                dose.setMax(jdose.getDouble("max"));
                                                            if(!jdose.isNull("unit"))
                                                                dose.setUnit(jdose.getString("unit"));
                                                            // Min, max and unit are each optional;
                                                            // setProductDose gets whatever was present.
                                                            product.setDose(descriptionMethods.setProductDose(dose));
                                                        }
                                                        if (!commodityItem.isNull("restrictions")) {
                                                            JSONArray jrestrictions = commodityItem.getJSONArray("restrictions");
                                                            if(jrestrictions != null) {
                                                                // The list is rebuilt on each matching commodity
                                                                // entry, so restrictions from an earlier match are
                                                                // discarded.
                                                                product.setRestrictions(new ArrayList<Restriction>());
                                                                for (int k = 0; k < jrestrictions.length(); k++) {
                                                                    JSONObject jRestriction = jrestrictions.getJSONObject(k);
                                                                    Restriction restriction = new Restriction();
                                                                    restriction.setType(jRestriction.getString("type"));
                                                                    // type is required, since getString throws without
                                                                    // it. Restrictions of type "Rate" are skipped and
                                                                    // never added; all other types are copied with
                                                                    // whichever optional fields are present.
                                                                    if (!restriction.getType().equals("Rate")) {
                                                                        if (!jRestriction.isNull("value"))
                                                                            restriction.setValue(jRestriction.getDouble("value"));
                                                                        if (!jRestriction.isNull("threshold"))
                                                                            restriction.setThreshold(jRestriction.getString("threshold"));
                                                                        if (!jRestriction.isNull("unit"))
                                                                            restriction.setUnit(jRestriction.getString("unit"));
                                                                        if (!jRestriction.isNull("condition"))
                                                                            restriction.setCondition(jRestriction.getString("condition"));
                                                                        if (!jRestriction.isNull("remarks"))
                                                                            restriction.setRemarks(jRestriction.getString("remarks"));
                                                                        product.getRestrictions().add(restriction);
                                                                    }
                                                                }
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                        // Each active ingredient is stored as a plain string in
                                        // array order.
                                        if (!jpesticide.isNull("activeIngredients")) {
                                            JSONArray jActiveIngredients = jpesticide.getJSONArray("activeIngredients");
                                            if(jActiveIngredients != null) {
                                                product.setActiveIngredients(new ArrayList<String>());
                                                for (int k = 0; k < jActiveIngredients.length(); k++) {
                                                    String activeIngredient = jActiveIngredients.getString(k);
                                                    product.getActiveIngredients().add(activeIngredient);
                                                }
                                            }
                                        }
                                        // An entry without a disease key is not added at all. An
                                        // entry with one is always added at 205, even when no
                                        // known disease matches.
                                        if (!jpesticide.isNull("recommended")) {
                                            JSONArray jRecommended = jpesticide.getJSONArray("recommended");
                                            if(jRecommended != null) {
                                                product.setRecommended(new ArrayList<Recommended>());
                                                for (int k = 0; k < jRecommended.length(); k++) {
                                                    JSONObject jRecommend = jRecommended.getJSONObject(k);
                                                    Recommended recommend = new Recommended();
                                                    if (!jRecommend.isNull("mobility"))
                                                        recommend.setMobility(jRecommend.getString("mobility"));
                                                    if (!jRecommend.isNull("disease")) {
                                                        String diseaseKey = jRecommend.getString("disease");
                                                        // Linear scan of the AppDelegate disease list. The
                                                        // recommended entry gets a new Disease holding only
                                                        // the id and name. If several known diseases share
                                                        // the id, the last match wins; if none match, the
                                                        // entry keeps no disease.
                                                        for (int l = 0; l < appDelegate.getDiseases().size(); l++) {
                                                            Disease disease = appDelegate.getDiseases().get(l);
                                                            if (disease.getDiseaseId().equals(diseaseKey)) {
                                                                Disease recommendedDisease = new Disease();
                                                                recommendedDisease.setDiseaseId(diseaseKey);
                                                                recommendedDisease.setName(disease.getName());
                                                                recommend.setDisease(recommendedDisease);
                                                            }

                                                        }
                                                        product.getRecommended().add(recommend);
                                                    }
                                                }
                                            }
                                        }
                                        // Each group entry becomes a Group with optional code and
                                        // source, kept in array order.
                                        if (!jpesticide.isNull("group")) {
                                            JSONArray jGroup = jpesticide.getJSONArray("group");
                                            if(jGroup != null) {
                                                product.setGroup(new ArrayList<Group>());
                                                for (int k = 0; k < jGroup.length(); k++) {
                                                    JSONObject jSubGroup = jGroup.getJSONObject(k);
                                                    Group group = new Group();
                                                    if (!jSubGroup.isNull("code"))
                                                        group.setCode(jSubGroup.getString("code"));
                                                    if (!jSubGroup.isNull("source"))
                                                        group.setSource(jSubGroup.getString("source"));
                                                    product.getGroup().add(group);
                                                }
                                            }
                                        }
                                        // The product is added whether or not any of the optional
                                        // sections above were present.
                                        diseaseRecommendation.getrProducts().add(product);
                                    }
                                }
                                // Same parsing as rProducts, except _id and name are read with
                                // getString. A product missing either one throws and fails the
                                // whole load.
                                if(!jObject.isNull("mProducts")) {
                                    diseaseRecommendation.setmProducts(new ArrayList<Product>());
                                    JSONArray mProductsDisease = jObject.getJSONArray("mProducts");
                                    for(int y = 0; y < mProductsDisease.length(); y++) {
                                        JSONObject jpesticide = mProductsDisease.getJSONObject(y);
                                        Product product = new Product();
                                        product.setProductId(jpesticide.getString("_id"));
                                        product.setName(descriptionMethods.getFirstWord(jpesticide.getString("name")));
                                        if(!jpesticide.isNull("code"))
                                            product.setCode(jpesticide.getString("code"));
                                        if(!jpesticide.isNull("type"))
                                            product.setType(jpesticide.getString("type"));
                                        product.setRatePresent(false);
                                        if(!jpesticide.isNull("commodities")) {
                                            JSONArray jcommodities = jpesticide.getJSONArray("commodities");
                                            if(jcommodities != null) {
                                                for (int c = 0; c < jcommodities.length(); c++) {
                                                    JSONObject commodityItem = jcommodities.getJSONObject(c);
                                                    // Same fixed-id match and last-match-wins behaviour
                                                    // as in the rProducts loop.
                                                    if(commodityItem.getString("id").equals("59a81aaf707cbe4640bfa8f5")) {
                                                        product.setDose(descriptionMethods.setProductDose(new Dose()));
                                                        if(!commodityItem.isNull("dose")) {
                                                            JSONObject jdose = commodityItem.getJSONObject("dose");
                                                            Dose dose = new Dose();
                                                            if(!jdose.isNull("min"))
                                                                dose.setMin(jdose.getDouble("min"));
                                                            if(!jdose.isNull("max"))
                                                                dose.setMax(jdose.getDouble("max"));
                                                            if(!jdose.isNull("unit"))
                                                                dose.setUnit(jdose.getString("unit"));
                                                            product.setDose(descriptionMethods.setProductDose(dose));
                                                        }
                                                        if (!commodityItem.isNull("restrictions")) {
                                                            JSONArray jrestrictions = commodityItem.getJSONArray("restrictions");
                                                            if(jrestrictions != null) {
                                                                product.setRestrictions(new ArrayList<Restriction>());
                                                                for (int k = 0; k < jrestrictions.length(); k++) {
                                                                    JSONObject jRestriction = jrestrictions.getJSONObject(k);
                                                                    Restriction restriction = new Restriction();
                                                                    restriction.setType(jRestriction.getString("type"));
                                                                    // As above, "Rate" restrictions are dropped and
                                                                    // every other type is kept.
                                                                    if (!restriction.getType().equals("Rate")) {
                                                                        if (!jRestriction.isNull("value"))
                                                                            restriction.setValue(jRestriction.getDouble("value"));
                                                                        if (!jRestriction.isNull("threshold"))
                                                                            restriction.setThreshold(jRestriction.getString("threshold"));
                                                                        if (!jRestriction.isNull("unit"))
                                                                            restriction.setUnit(jRestriction.getString("unit"));
                                                                        if (!jRestriction.isNull("condition"))
                                                                            restriction.setCondition(jRestriction.getString("condition"));
                                                                        if (!jRestriction.isNull("remarks"))
                                                                            restriction.setRemarks(jRestriction.getString("remarks"));

                                                                        product.getRestrictions().add(restriction);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if(!jpesticide.isNull("activeIngredients")) {
                                            JSONArray jActiveIngredients = jpesticide.getJSONArray("activeIngredients");
                                            if(jActiveIngredients != null) {
                                                product.setActiveIngredients(new ArrayList<String>());
                                                for (int k = 0; k < jActiveIngredients.length(); k++) {
                                                    String activeIngredient = jActiveIngredients.getString(k);
                                                    product.getActiveIngredients().add(activeIngredient);
                                                }
                                            }
                                        }
                                        if(!jpesticide.isNull("recommended")) {
                                            JSONArray jRecommended = jpesticide.getJSONArray("recommended");
                                            if(jRecommended != null) {
                                                product.setRecommended(new ArrayList<Recommended>());
                                                for(int k = 0; k < jRecommended.length(); k++) {
                                                    JSONObject jRecommend = jRecommended.getJSONObject(k);
                                                    Recommended recommend = new Recommended();
                                                    if(!jRecommend.isNull("mobility"))
                                                        recommend.setMobility(jRecommend.getString("mobility"));
                                                    // Same lookup as for rProducts: the entry is added
                                                    // once a disease key is present, with a name copied
                                                    // only when the id is known.
                                                    if(!jRecommend.isNull("disease")) {
                                                        String diseaseKey = jRecommend.getString("disease");
                                                        for (int l = 0; l < appDelegate.getDiseases().size(); l++) {
                                                            Disease disease = appDelegate.getDiseases().get(l);
                                                            if(disease.getDiseaseId().equals(diseaseKey)) {
                                                                Disease recommendedDisease = new Disease();
                                                                recommendedDisease.setDiseaseId(diseaseKey);
                                                                recommendedDisease.setName(disease.getName());
                                                                recommend.setDisease(recommendedDisease);
                                                            }

                                                        }
                                                        product.getRecommended().add(recommend);
                                                    }
                                                }
                                            }
                                        }
                                        if(!jpesticide.isNull("group")) {
                                            JSONArray jGroup = jpesticide.getJSONArray("group");
                                            if(jGroup != null) {
                                                product.setGroup(new ArrayList<Group>());
                                                for (int k = 0; k < jGroup.length(); k++) {
                                                    JSONObject jSubGroup = jGroup.getJSONObject(k);
                                                    Group group = new Group();
                                                    if (!jSubGroup.isNull("code"))
                                                        group.setCode(jSubGroup.getString("code"));
                                                    if (!jSubGroup.isNull("source"))
                                                        group.setSource(jSubGroup.getString("source"));
                                                    product.getGroup().add(group);
                                                }
                                            }
                                        }
                                        diseaseRecommendation.getmProducts().add(product);
                                    }
                                }
                                // Unlike the recommended entries, this passes the AppDelegate's
                                // own Disease object to setDisease. If no known disease has this
                                // id, the disease recommendation has none.
                                for(int z = 0; z < appDelegate.getDiseases().size(); z++) {
                                    Disease disease = appDelegate.getDiseases().get(z);
                                    if(diseaseId.equals(disease.getDiseaseId()))
                                        diseaseRecommendation.setDisease(disease);
                                }
                                recommendationResult.getDiseaseRecommendations().add(diseaseRecommendation);
                            }
                            // The stored result is replaced only after every disease has parsed,
                            // so an exception partway through leaves the previous result in
                            // AppDelegate.
                            appDelegate.setRecommendationResult(recommendationResult);
                        }
                    }
                    // Also reached when diseases was null; the controller is then told loading
                    // finished while AppDelegate still holds the earlier result.
                    if(RecommendationsViewController.getActivityInstance() != null)
                        RecommendationsViewController.getActivityInstance().recommendationsLoaded();
                } else {
                    if(RecommendationsViewController.getActivityInstance() != null)
                        RecommendationsViewController.getActivityInstance().recommendationsLoadFailed();
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing required key lands here; the generic catch below
                // covers any other runtime failure during parsing.
                if(RecommendationsViewController.getActivityInstance() != null)
                    RecommendationsViewController.getActivityInstance().recommendationsLoadFailed();
                e.printStackTrace();
            } catch (Exception e) {
                if(RecommendationsViewController.getActivityInstance() != null)
                    RecommendationsViewController.getActivityInstance().recommendationsLoadFailed();
                e.printStackTrace();
            }
        } else {
            // A null response, for example when the POST returned nothing, is reported the same
            // way as a parse failure.
            if(RecommendationsViewController.getActivityInstance() != null)
                RecommendationsViewController.getActivityInstance().recommendationsLoadFailed();
        }
    }
}
