/*
 * Polls the database on a background thread: every three seconds it runs one fixed query on a
 * shared Statement, decrypts each row's lat and lon columns with the given RSA keys and prints
 * them. As a session attribute it learns when the session drops it and interrupts itself, which
 * ends the loop.
 */
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

class Job extends Thread implements HttpSessionBindingListener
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
    /**
     * A failed query or decryption is only logged and the loop goes on; an interrupt is the one
     * way out.
     */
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
                                Logger.getLogger(Job.class.getName()).log(Level.SEVERE, null, ex);
                        }
                        try {
                                sleep(3000);
                            } catch (InterruptedException ex) {
                                // An interrupt that arrives while a query runs leaves the thread's
                                // flag set, so the next sleep throws at once and the thread still
                                // returns here.
                                return;
                            }
            }
    }
    public void valueBound(HttpSessionBindingEvent event){
    }
    // the session that started this job has ended, or has started another one
    public void valueUnbound(HttpSessionBindingEvent event){
        interrupt();
    }
}
