import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

// Client of the key server: sends a username and a password, one line each, and reads back that
// user's database host, database password, private key, public key and number of vehicles, one
// line each. The key server answers NONE for a wrong login; where it can't be reached, all is null.
public class KeyClient {

    private String dbHostName;
    private String dbPassword;
    private String privateKey;
    private String publicKey;
    private String vehicles;

    public KeyClient(String host, int port, String username, String password) {
        try (Socket socket = new Socket(host, port);
             PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            out.println(username);
            out.println(password);
            dbHostName = in.readLine();
            dbPassword = in.readLine();
            privateKey = in.readLine();
            publicKey = in.readLine();
            vehicles = in.readLine();
        } catch (IOException ex) {
            Logger.getLogger(KeyClient.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getDBHostName() {
        return dbHostName;
    }

    public String getDBpassword() {
        return dbPassword;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getVehicles() {
        return vehicles;
    }
}
