// Stand-in for a vehicle's tracker, which is outside this project: it encrypts a position with RSA
// for the owner's public key from users.txt and inserts it as the newest row of the vehicle's table.
// Run from the project's root, after a build:
// java -cp target/classes:<mysql-connector-java jar> stubs/Tracker.java <username> <vehicle> <lat> <lon>
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

public class Tracker {

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/users.txt"))) {
            String[] user = line.split(" ");
            if (user.length == 7 && user[0].equals(args[0])) {
                RSA rsa = new RSA(user[5], "none", "RSA", 512, "RSA/ECB/NoPadding");
                rsa.setForeignPublicKey(user[5]);
                try (Connection con = DriverManager.getConnection("jdbc:mysql://" + user[2] + "/gps", user[0], user[3]);
                     PreparedStatement insert = con.prepareStatement("INSERT INTO `" + args[0] + args[1] + "` (lat, lon) VALUES (?, ?)")) {
                    insert.setString(1, rsa.encrypt(args[2]));
                    insert.setString(2, rsa.encrypt(args[3]));
                    insert.executeUpdate();
                }
            }
        }
    }
}
