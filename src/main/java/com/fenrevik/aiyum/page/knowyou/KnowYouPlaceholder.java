/*
 * Empty final class with no members or behavior.
 */
package com.fenrevik.aiyum.page.knowyou;

public final class KnowYouPlaceholder {

}
