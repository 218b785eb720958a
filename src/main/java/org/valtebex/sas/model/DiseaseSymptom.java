/*
 * Declares an empty model type that holds no state and defines no behavior.
 */
package org.valtebex.sas.model;

public class DiseaseSymptom
{
}
