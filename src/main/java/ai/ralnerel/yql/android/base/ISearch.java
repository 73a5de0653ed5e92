/*
 * Contract for a searchable item: a count, two text fields and an integer type.
 */
package ai.ralnerel.yql.android.base;

public interface ISearch {

    int getCount();

    String getMainContent();

    String getMinorContent();

    int getType();
}
