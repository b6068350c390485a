/*
 * Plain holder for one row: title, resource url, rank, icon and size.
 */
package unnamed;

public class RowData {
	public String title;	     //节目标题   
	public String url;	        	//资源url   
	public int rank;              
	public String iconUrl;
	public int size;

}
