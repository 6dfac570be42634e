/*
 * Fills the caller's shop lists and scene2d tables from three internal text assets: items, in-app
 * purchases and weapons. Each loader reads a count from the first line, then that many lines
 * looking for a marker line, and after each marker parses a fixed run of "-Key:value" lines into a
 * card. Cards go into the caller's list and, under each method's own rules, into the given Table.
 * The item loader then hands the list's first entry to ShopScreen.instance as the pending item,
 * and the weapon loader selects the card that matches the saved weapon index. The class keeps no
 * state of its own; the list and table belong to the caller.
 */
package app.ui.skin;

import CalmeVo.GDX;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.prefs.GameProgress;

import app.subscription.SubscriptionCard;

import com.badlogic.gdx.files.FileHandle;

import screens.ShopScreen;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class ShopLoader {
    public void loadItemShop(ArrayList<ShopItem> list1,Table tableStore){
        FileHandle fi = Gdx.files.internal("data/ItemShop.txt");
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(fi.reader());
            // m counts marker-checking reads, not items. A line that is not "Item:" still uses up
            // one iteration, so m must be at least the number of lines between the header and the
            // last entry's marker.
            int m = Integer.parseInt(reader.readLine());

            for (int i = 0; i < m; i++) {
                String cell = reader.readLine();
                // file ended early: stop without selecting an item
                if (cell == null) return;

                // After the marker, the thirteen field lines must follow in exactly this order. A
                // line without its key makes split return a single element, so [1] throws
                // ArrayIndexOutOfBoundsException, which the IOException handlers below do not
                // catch.
                if (cell.equals("Item:")) {
                    int type     = Integer.parseInt(reader.readLine().split("-Type:")[1]);
                    String name1 = reader.readLine().split("-Title:")[1];
                    String name2 = reader.readLine().split("-StringData:")[1];
                    String txt   = reader.readLine().split("-ImageBorder:")[1];
                    String texIt = reader.readLine().split("-ImageIcon:")[1];
                    String usage = reader.readLine().split("-UseAmount:")[1];
                    Boolean byCoin = Boolean.parseBoolean(reader.readLine().split("-ByCoin:")[1]);
                    int priceCoin = Integer.parseInt(reader.readLine().split("-Price:")[1]);
                    Boolean byVideo = Boolean.parseBoolean(reader.readLine().split("-ByVideo:")[1]);
                    int videoCount = Integer.parseInt(reader.readLine().split("-CountVideo:")[1]);
                    Boolean byPayPal = Boolean.parseBoolean(reader.readLine().split("-ByPayPal:")[1]);
                    float money = Float.parseFloat(reader.readLine().split("-CountMoney:")[1]);
                    Boolean useNow = Boolean.parseBoolean(reader.readLine().split("-UseNow:")[1]);

                    // The last argument is the loop counter i, not a count of cards. For example,
                    // if one stray line comes before the second marker, the cards get indices 0
                    // and 2.
                    ShopItem item = new ShopItemCard(
                        type,
                        name1,
                        name2,
                        txt,
                        texIt,
                        usage,
                        byCoin,
                        priceCoin,
                        byVideo,
                        videoCount,
                        byPayPal,
                        money,
                        useNow,
                        i
                    );

                    list1.add(item);
                    // padLeft(20f) spaces each card 20 units from the previous cell in the table
                    // row.
                    tableStore.add(item).padLeft(20f);
                }
            }
            // This is reached only when the loop finishes. With no "Item:" entries and an empty
            // list1, get(0) throws IndexOutOfBoundsException.
            ShopScreen.instance.setPendingItem(list1.get(0));
        } catch (FileNotFoundException e) {
            GDX.Show("FILENot" + e);
            e.printStackTrace();
        } catch (IOException e) {
            GDX.Show("Not");
            e.printStackTrace();
        } finally {
            // Closing happens on both success and failure, and any error from close is swallowed
            // so that it cannot hide the outcome of the parse.
            try {
                if (reader != null) reader.close();
            } catch (Throwable t) {}
        }
    }
    /**
     * Parses "IAP:" entries into SubscriptionCard objects. Every card goes into list1, but only
     * some are shown in tableStore.
     */
    public void loadIapShop(ArrayList<SubscriptionCard> list1, Table tableStore){
        FileHandle fi = Gdx.files.internal("data/IAP_Shop.txt");
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(fi.reader());
            int m = Integer.parseInt(reader.readLine());

            for (int i = 0; i < m; i++) {
                String cell = reader.readLine();
                if (cell == null) break;

                if (cell.equals("IAP:")) {
                    // đọc theo đúng thứ tự file: typeIAP, indexKey, keyPacked, price, price_sale, isSale, txtBoard, txtIcon, title_1, title_2
                    int typeIap  = Integer.parseInt(reader.readLine().split("-typeIAP:")[1]);
                    int indexKey = Integer.parseInt(reader.readLine().split("-indexKey:")[1]);

                    String keyPacked = reader.readLine().split("-keyPacked:")[1];
                    // The price may be blank. "-price:".split("-price:") drops trailing empty
                    // strings and returns an empty array, so the length check yields "" instead of
                    // failing. title_2 below uses the same guard.
                    String[] priceStr = reader.readLine().split("-price:");
                    String price     = priceStr.length >= 2 ? priceStr[1] : "";
                    float priceSale  = Float.parseFloat(reader.readLine().split("-price_sale:")[1]);
                    Boolean isSale   = Boolean.parseBoolean(reader.readLine().split("-isSale:")[1]);

                    String txtBoard  = reader.readLine().split("-txtBoard:")[1];
                    String txtIcon   = reader.readLine().split("-txtIcon:")[1];

                    String title1    = reader.readLine().split("-title_1:")[1];
                    String[] title2Raw = reader.readLine().split("-title_2:");
                    String title2    = title2Raw.length >= 2 ? title2Raw[1] : "";
                    // This extra read must stay in step with the file; leaving it out would make
                    // the next loop read treat that line as a marker check.
                    if(typeIap == 2){
                        // type 2 entries carry one extra line, skipped here
                        reader.readLine();
                    }
                    // tạo card IAP (SubscriptionCard)
                    SubscriptionCard card = new SubscriptionCard(
                        3,
                        i,
                        typeIap,
                        indexKey,
                        keyPacked,
                        price,
                        priceSale,
                        isSale,
                        title1,
                        title2,
                        txtBoard,
                        txtIcon
                    );
                    list1.add(card);
                    // Type 1 cards are always shown. Type 2 cards are shown unless indexKey is 2.
                    // Any other type is kept in list1 only.
                    if(typeIap == 1) {
                        tableStore.add(card).padLeft(50F);
                    } else if(typeIap == 2 && indexKey != 2){
                        tableStore.add(card).padLeft(50F);
                    }

                }
            }
        } catch (FileNotFoundException e) {
            GDX.Show("FILENot" + e);
            e.printStackTrace();
        } catch (IOException e) {
            GDX.Show("Not");
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Throwable t) {}
        }
    }
    /**
     * Works like loadItemShop but uses the "Weapon:" marker. Instead of setting a pending item, it
     * selects the card whose loop index matches the saved weapon.
     */
    public void loadWeaponShop(ArrayList<ShopItem> list1, Table tableStore){
        FileHandle fi = Gdx.files.internal("data/WeaponShop.txt");
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(fi.reader());
            int m = Integer.parseInt(reader.readLine());

            // This is read once, before the loop. It is compared against the loop counter i, so it
            // refers to a line position among the m reads and not to a count of weapons found.
            int idx = GameProgress.instance.getWeapon(); // thứ tự weapon

            for (int i = 0; i < m; i++) {
                String cell = reader.readLine();
                if (cell == null) break;

                if (cell.equals("Weapon:")) {
                    int type     = Integer.parseInt(reader.readLine().split("-Type:")[1]);
                    String name1 = reader.readLine().split("-Title:")[1];
                    String name2 = reader.readLine().split("-StringData:")[1];
                    String txt   = reader.readLine().split("-ImageBorder:")[1];
                    String texIt = reader.readLine().split("-ImageIcon:")[1];
                    String usage = reader.readLine().split("-UseAmount:")[1];
                    Boolean byCoin = Boolean.parseBoolean(reader.readLine().split("-ByCoin:")[1]);
                    int priceCoin = Integer.parseInt(reader.readLine().split("-Price:")[1]);
                    Boolean byVideo = Boolean.parseBoolean(reader.readLine().split("-ByVideo:")[1]);
                    int videoCount = Integer.parseInt(reader.readLine().split("-CountVideo:")[1]);
                    Boolean byPayPal = Boolean.parseBoolean(reader.readLine().split("-ByPayPal:")[1]);
                    float money = Float.parseFloat(reader.readLine().split("-CountMoney:")[1]);
                    Boolean useNow = Boolean.parseBoolean(reader.readLine().split("-UseNow:")[1]);

                    ShopItem weaponCard = new ShopItemCard(
                        type,
                        name1,
                        name2,
                        txt,
                        texIt,
                        usage,
                        byCoin,
                        priceCoin,
                        byVideo,
                        videoCount,
                        byPayPal,
                        money,
                        useNow,
                        i
                    );

                    list1.add(weaponCard);
                    tableStore.add(weaponCard).padLeft(20f);

                    // For example, with m = 3 marker lines and a saved value of 1, the second card
                    // is selected. If no index matches, no card is selected.
                    if (i == idx) {
                        weaponCard.setSelected(true, false);
                    }
                }
            }

        } catch (FileNotFoundException e) {
            GDX.Show("FILENot" + e);
            e.printStackTrace();
        } catch (IOException e) {
            GDX.Show("Not");
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Throwable t) {}
        }
    }


}
