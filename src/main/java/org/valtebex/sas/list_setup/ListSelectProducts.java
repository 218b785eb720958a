/*
 * Product row that holds five display strings, an index and a Product reference, plus a tap-effect
 * flag and a fixed type ID. Callers set each value separately and read it back through its getter.
 * Nothing derives the texts from the product, so the two can disagree unless the caller keeps them
 * in step.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;
import org.valtebex.sas.model.Product;

public class ListSelectProducts {
    String firstText;
    String secondText;
    String thirdText;
    String fourthText;
    String fifthText;
    /**
     * Boxed, so it is null until setIndex runs; unboxing an unset index throws a
     * NullPointerException.
     */
    Integer index;
    /**
     * Held by reference: changes made to the Product after setProduct are visible through
     * getProduct.
     */
    Product product;
    Boolean hideTapEffect = false;
    /**
     * Uses the R.integer.list_selected_product resource ID, and has no setter.
     */
    Integer type = R.integer.list_selected_product;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public String getFourthText() {
        return fourthText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }

    public String getFifthText() {
        return fifthText;
    }

    public void setFifthText(String fifthText) {
        this.fifthText = fifthText;
    }

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public Integer getType() {
        return type;
    }
}
