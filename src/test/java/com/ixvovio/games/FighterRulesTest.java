/*
 * Calls Fighter's methods by reflection through Phone while the game waits at the main menu. Each
 * test sets fields on the view and fighter, then checks health, stamina, counts and fist
 * positions. All the tests share one view and fighter, so several put back what they changed:
 * attackCount, knockedOut and the fists' positions.
 */
package com.ixvovio.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Fighter's rules for the player's punches, run on the game's own view while no fight is on. */
public class FighterRulesTest {
    static Object view;
    static Object fighter;

    @BeforeClass
    public static void start() {
        Phone.start();
        Phone.waitFor("Main Menu", 30000);
        view = Phone.get(Phone.game(), "gameView");
        fighter = Phone.get(view, "fighter");
    }

    static int stamina() {
        return ((Integer) Phone.get(view, "player.stamina")).intValue();
    }

    @Test
    public void aPunchOutOfReachMissesAndCostsStamina() {
        // The target is placed far off-screen, so the jab misses. It is recorded as outcome 6 and
        // costs 20 of the 100 stamina.
        Phone.set(view, "player.stamina", 100);
        Phone.set(view, "target.posX", 1000);
        Phone.set(fighter, "comboStage", 1);
        assertEquals(Boolean.FALSE, Phone.call(fighter, "checkReach"));
        assertEquals(6, Phone.get(view, "roundState"));
        assertEquals(80, stamina());
        // A body punch thrown with attackCount 5 costs 30 more than the 20, which leaves 30.
        Phone.set(fighter, "comboStage", 7);
        Phone.set(view, "opponent.attackCount", 5);
        Phone.call(fighter, "checkReach");
        assertEquals(80 - 20 - 30, stamina());
        // attackCount is put back so the later tests are not charged extra stamina.
        Phone.set(view, "opponent.attackCount", 0);
    }

    @Test
    public void aPunchInReachCountsAndABlockedOneCostsAQuarter() {
        int[] x = (int[]) Phone.get(fighter, "positionX");
        x[0] = 40;
        int width = ((int[]) Phone.get(fighter, "hitboxWidth"))[2];
        // The target sits 10 px beyond half the hitbox width from the left fist and still counts
        // as in reach.
        Phone.set(view, "target.posX", 40 + width / 2 + 10);
        Phone.set(fighter, "comboStage", 1);
        int thrown = ((Integer) Phone.get(fighter, "match.headThrown")).intValue();
        assertEquals(Boolean.TRUE, Phone.call(fighter, "checkReach"));
        assertEquals(thrown + 1, Phone.get(fighter, "match.headThrown"));

        Phone.set(view, "player.stamina", 100);
        // A blocked punch costs 5, a quarter of what a miss costs, so 100 becomes 95.
        Phone.call(fighter, "spendStamina", Boolean.TRUE);
        assertEquals(95, stamina());
    }

    @Test
    public void theThirdKnockdownFinishesTheRingAsATko() {
        // With 1 health and two knockdowns already, a single punch causes the third knockdown.
        Phone.set(view, "opponent.health", 1);
        Phone.set(fighter, "match.knockdowns", 2);
        Phone.set(fighter, "comboStage", 4);
        Phone.call(fighter, "landPunch");
        assertTrue((Boolean) Phone.get(view, "knockedOut"));
        assertEquals(3, Phone.get(fighter, "match.knockdowns"));
        assertTrue((Boolean) Phone.get(fighter, "match.ringFinished"));
        assertTrue((Boolean) Phone.get(fighter, "match.tko"));
        // knockedOut is cleared so the next tests do not start with a count running.
        Phone.set(view, "knockedOut", false);
    }

    @Test
    public void aLandedPunchLowersTheOpponentsHealth() {
        Phone.set(view, "opponent.health", 300);
        Phone.set(fighter, "match.knockdowns", 0);
        Phone.set(fighter, "match.opponentIndex", 9);
        Phone.set(fighter, "match.difficulty", 0);
        Phone.set(fighter, "comboStage", 6);
        Phone.call(fighter, "landPunch");
        // stage 6 deals values[14] = 40, unless the 0.6% knockdown roll comes up
        int health = ((Integer) Phone.get(view, "opponent.health")).intValue();
        assertTrue(health == 260 || health == 0);
    }

    @Test
    public void bothFistsPunchFromTheMiddleOfTheScreen() {
        int[] x = (int[]) Phone.get(fighter, "positionX");
        int middle = ((Integer) Phone.get(fighter, "baseX")).intValue();
        // a jab's first step takes the left fist 18 px right of the middle, a cross's the right
        // fist 22 px left of it
        Phone.set(fighter, "comboStage", 1);
        Phone.set(fighter, "attackPhase", 4);
        Phone.call(fighter, "move");
        assertEquals(middle + 18, x[0]);
        Phone.set(fighter, "comboStage", 3);
        Phone.set(fighter, "attackPhase", 4);
        Phone.call(fighter, "move");
        assertEquals(middle - 22, x[1]);
        // reset brings the fists back to rest, so no other test starts in the middle of a punch.
        Phone.call(fighter, "reset");
    }
}
