/*
 * Wraps a list of items that starts out empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
    public List items = new ArrayList();
}
