package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts the stand-in for the app's server (Backend) on 127.0.0.1, port -Dserver.port (8765).
 * Support answers are typed on its input: "answer TICKET TEXT" or "close TICKET TEXT".
 */
public class Main {

    public static void main(String[] args) throws Exception {
        Backend.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                if (words.length == 3 && (words[0].equals("answer") || words[0].equals("close")))
                    Backend.answerTicket(Integer.parseInt(words[1]), words[2], words[0].equals("close"));
                else if (!line.trim().isEmpty())
                    System.out.println("answer TICKET TEXT | close TICKET TEXT");
            } catch (RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
        Thread.currentThread().join();
    }
}
