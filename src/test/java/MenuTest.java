/*
 * Walks the main menu reached from the PRESS 5 screen: paging through the instructions, wrapping
 * the selection over its seven items, and opening and leaving the controls and about pages. Each
 * test starts and ends on the main menu, screenState 2.
 */
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {

    static int menu(String field) throws Exception {
        return Phone.getInt(MenuScreen.class, null, field);
    }

    @BeforeClass
    public static void startToTheMainMenu() throws Exception {
        Phone.start("CavemansCricket_M2");
        Phone.framesUntil("the PRESS 5 screen", 60, () -> menu("screenState") == 1);
        Phone.key(Phone.KEY_5);
        assertEquals(2, menu("screenState"));
    }

    @Test
    public void instructionsPageThroughAndComeBack() throws Exception {
        selectItem(1);
        assertEquals(3, menu("screenState"));
        int lastPage = pages();
        // Two presses more than there are pages show that paging stops at the last page instead of
        // wrapping.
        for (int i = 0; i < lastPage + 2; i++) {
            Phone.key(Phone.KEY_8);
        }
        assertEquals(lastPage, menu("position"));
        Phone.key(Phone.KEY_2);
        assertEquals(lastPage - 1, menu("position"));
        Phone.key(Phone.POUND);
        assertEquals(2, menu("screenState"));
    }

    private static int pages() throws Exception {
        Vector lines = (Vector) Phone.get(MenuScreen.class, null, "textLines");
        // Index of the last page, counted from 0: with 25 lines and 8 per page, 24 / 8 gives 3.
        return (lines.size() - 1) / menu("totalline");
    }

    @Test
    public void theSelectionWrapsAroundTheSevenItems() throws Exception {
        int start = menu("menuNo");
        Phone.key(Phone.KEY_2);
        assertEquals((start + 6) % 7, menu("menuNo"));
        Phone.key(Phone.KEY_8);
        Phone.key(Phone.KEY_8);
        assertEquals((start + 1) % 7, menu("menuNo"));
    }

    @Test
    public void controlsAndAboutShowTheirPages() throws Exception {
        selectItem(2);
        assertEquals(4, menu("screenState"));
        Phone.key(Phone.POUND);
        selectItem(5);
        assertEquals(8, menu("screenState"));
        Phone.key(Phone.POUND);
        assertEquals(2, menu("screenState"));
    }

    static void selectItem(int item) throws Exception {
        // Steps down until the item is selected; the wrap-around makes this loop end for any item
        // from 0 to 6.
        while (menu("menuNo") != item) {
            Phone.key(Phone.KEY_8);
        }
        Phone.key(Phone.KEY_5);
    }
}
