/**
 * Submits CricketGame.g_iScore to a fixed URL on a background thread, prints the server's reply
 * and sets MenuScreen.scoreListReady even if submission throws.
 */
final class ScorePrintThread extends Thread
{

    public final void run(){
        try {
            ScoreClient s = new ScoreClient();
            s.submitScore("http://scores.example/site/Scores/","YOUR_GAME_ID",CricketGame.g_iScore);
            System.out.println(s.responseCode);
            System.out.println(s.responseMessage);
            System.out.println(s.responseBody);

        } catch (Exception e) {
        }

        MenuScreen.scoreListReady = true;
    }

}
