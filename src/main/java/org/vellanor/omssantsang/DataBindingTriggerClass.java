package org.vellanor.omssantsang;

/**
 * Empty class used to trigger data binding generation.
 */
public class DataBindingTriggerClass {
}
