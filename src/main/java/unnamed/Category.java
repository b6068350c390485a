/*
 * Plain holder for one category's fields, which other code fills and reads.
 */
package unnamed;

import java.util.List;

public class Category {
    public String id;
    public String url;
    public String icon;
    public String title;
    public String type;
    public List items;
    public String totalPages;
}
