// Stand-in for the key server, which is outside this project. It listens on port 4444, reads a
// username and a password, one line each, and answers with that user's database host, database
// password, private key, public key and number of vehicles from users.txt, one line each, or with
// five lines NONE for a wrong username or password.
// Run: java stubs/KeyServer.java stubs/users.txt
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class KeyServer {

    public static void main(String[] args) throws IOException {
        try (ServerSocket server = new ServerSocket(4444, 50, InetAddress.getLoopbackAddress())) {
            while (true) {
                try (Socket socket = server.accept();
                     BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                     PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true)) {
                    String username = in.readLine();
                    String password = in.readLine();
                    String[] answer = {"NONE", "NONE", "NONE", "NONE", "NONE"};
                    for (String line : Files.readAllLines(Paths.get(args[0]))) {
                        String[] user = line.split(" ");
                        if (user.length == 7 && user[0].equals(username) && user[1].equals(password)) {
                            answer = new String[] {user[2], user[3], user[6], user[5], user[4]};
                        }
                    }
                    for (String field : answer) {
                        out.println(field);
                    }
                } catch (IOException ex) {
                    System.err.println(ex);
                }
            }
        }
    }
}
