package unnamed;

/**
 * One match as Fighter reads it: the controller's choices when the match starts, and the counts
 * of the punches thrown and landed.
 */
public class MatchData {
    public static int side;

    public int headLanded;
    public int bodyLanded;
    public int knockdowns;
    public int headThrown;
    public int bodyThrown;
    public int knockdownPoints;
    public int strength;
    public boolean ringFinished;
    public boolean tko;
    public int level;
    public int levelCount = 5;
    public int opponentIndex;
    public int difficulty;
    public int candidateIndex;
    public boolean beatAll;
    public boolean bonusDamage;

    public MatchData(ElectionController controller) {
        side = ElectionController.sideChoice;
        level = controller.currentLevel;
        opponentIndex = controller.levelIndex;
        difficulty = controller.difficulty;
        candidateIndex = controller.candidateIndex;
    }
}
