package unnamed;

/**
 * Maps an ArmSprite.setAnimation code to its entry in ArmSprite.punchAnim. The code is the
 * opponent's attack type (0 to 4) plus 5 for the Kerry side.
 */
public class PunchTable {
    public static int[] order = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
}
