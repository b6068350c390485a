/*
 * Serializable record of a slot's id, type, name, status and item list.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 栏目
 *
 */
public class Slot implements Serializable{
	public int slotId;					// 栏目ID
	public int slotType;				// 栏目类型
	public String slotName;				// 栏目名称
	public int slotStatus;				// 栏目状态
	// 该栏目下的所有项目
	public ArrayList slotItems = new ArrayList();
}
