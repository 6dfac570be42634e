/*
 * Loads slot item definitions from an internal text file when constructed. The first line holds a
 * count; each record is a "-SlotItem" line followed by TypeItem:, DataTexture: and CountItem:
 * lines, read in that order.
 */
package slot.machine;

import CalmeVo.GDX;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.files.FileHandle;

import com.badlogic.gdx.utils.Array;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SlotItemTable {
	
    Array<SlotItem> items= new Array<>();

	public SlotItemTable() {
	     loadItems();
	}

	void loadItems(){
		FileHandle file = Gdx.files.internal("data/slotmachine/slot_item_data.txt");
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(file.reader());
			int numberSlotItem = Integer.parseInt(reader.readLine());
			// The count limits marker checks, not records: each record reads four lines in one
			// iteration, and a line that is not a marker still uses up an iteration.
			for (int i = 0; i < numberSlotItem; i++) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				if (line.equals("-SlotItem")) { // dòng "-SlotItem"
					// A line without the expected prefix throws ArrayIndexOutOfBoundsException and
					// a bad number throws NumberFormatException; neither is caught here.
					int typeItem = Integer.parseInt(reader.readLine().split("TypeItem:")[1]);
					String dataTexture = reader.readLine().split("DataTexture:")[1];
					int countItem = Integer.parseInt(reader.readLine().split("CountItem:")[1]);
					items.add(new SlotItem(typeItem, dataTexture, countItem));
				}
			}
		} catch (FileNotFoundException e) {
			GDX.Show("FILENot" + e);
			e.printStackTrace();
		} catch (IOException e) {
			GDX.Show("Not");
			e.printStackTrace();
		} finally {
			if (reader != null) {
				// errors while closing are ignored
				try {
					reader.close();
				} catch (Throwable e) {
				}
			}
		}
    }

	public Array<SlotItem> getItems() {
		return items;
	}



	/**
	 * A non-static inner class, so each SlotItem keeps a reference to its table.
	 */
	public class SlotItem {
		public SlotItem(int typeItem, String dataTexture, int countItem) {
			this.typeItem = typeItem;
			this.dataTexture = dataTexture;
			count = countItem;
		}

		int typeItem, count;
		String dataTexture;

		public int getCount() {
			return count;
		}

        public String getDataTexture() {
            return dataTexture;
        }
    }
}
