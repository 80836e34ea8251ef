import java.sql.ResultSet;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

class Job extends Thread
{
    private Statement stmt;
    private RSA rsa;
    private String query;
    private String username;
    Job(Statement stmt,RSA rsa,String username,String query){
        this.stmt=stmt;
        this.rsa=rsa;
        this.query=query;
        this.username=username;
    }
    public void run(){
         while(true)
            {
                        try {
                                ResultSet rs=stmt.executeQuery(query);
                                while(rs.next()){
                                    System.out.println(rsa.decrypt(rs.getString("lat")).trim());
                                    System.out.println(rsa.decrypt(rs.getString("lon")).trim());
                                }
                                               
                        } 
                        catch (Exception ex)
                        {

                        }
                        try {
                                sleep(3000);
                            } catch (InterruptedException ex) {
                                Logger.getLogger(Job.class.getName()).log(Level.SEVERE, null, ex);
                            }
            }
    }
}
