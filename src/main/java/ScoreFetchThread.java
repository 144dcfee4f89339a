/**
 * Fetches the score list from a fixed URL on a background thread, copies each name and its score
 * as text into MenuScreen's static top arrays, prints one ranked line per entry, and finally
 * raises MenuScreen.scoreListReady.
 */
final class ScoreFetchThread extends Thread {
    public final void run() {
        try {
            ScoreClient s = new ScoreClient();
            s.fetchScores("http://scores.example/site/Scores/", "YOUR_GAME_ID");
            String[] playerNames = s.names;
            int[] playerScores = s.scores;

            for (int i = 0; i < playerNames.length; ++i) {
                String player = playerNames[i];
                int score = playerScores[i];
                int rank = i + 1;
                MenuScreen.topNames[i] = player;
                MenuScreen.topScores[i] = Integer.toString(score);

                String message = new StringBuffer()
                    .append("(").append(rank).append(")")
                    .append(player).append(" = ")
                    .append(score)
                    .toString();
                System.out.println(message);
            }

        } catch (Exception e) {
            // fails silently
        }

        // Reached even when the fetch throws, so the flag is always set.
        MenuScreen.scoreListReady = true;
    }
}
