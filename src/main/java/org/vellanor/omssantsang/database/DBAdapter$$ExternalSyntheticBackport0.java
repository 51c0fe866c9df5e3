/*
 * Declares a public final class with no fields or methods, so it carries no behavior.
 */
package org.vellanor.omssantsang.database;

public final class DBAdapter$$ExternalSyntheticBackport0 {
}
