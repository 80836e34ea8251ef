/*
 * Serves a login, tracking and stop flow for vehicle positions, keeping all per-user state in HTTP
 * session attributes. A first POST with a username builds a KeyClient from the credentials and
 * takes from it the keys, database host and password and a vehicle count, then builds the RSA
 * helper and a JDBC Statement and stores them all. sendPage reads those attributes, picks one of
 * four branches and, on the welcome page, starts a Job polling the newest row of each vehicle
 * table. A later POST carrying stop_val stops that Job, closes the connection and ends the
 * session; other POSTs, and GETs without a session, lead to the login form.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class test extends HttpServlet {

    /**
     * Wraps an identifier in backticks and doubles any backtick inside it, so a`b becomes `a``b`
     * and stays a single table name.
     */
    private static String quoteTable(String name) {
        return "`" + name.replace("`", "``") + "`";
    }
       
    /**
     * Chooses the page by checking, in order, for no session, the "wrong" flag, a missing stop_val
     * and finally the stop case; wrong is tested first because a session marked wrong may still
     * hold the username, keys or connection from a partly finished login.
     */
    private void sendPage(HttpServletRequest req, HttpServletResponse res,HttpSession session)
                                                            throws IOException {
                        res.setContentType("text/html");
                        res.setHeader("pragma", "no-cache");
                        PrintWriter out = res.getWriter();
                        if (session == null) //if there is no session
                        {
                            out.println("<html><title>Login</title><body>\n"+
                                        "<form method='POST' action='http://localhost:8080/WebGps-war/test'>\n" +
                                        "<input type='text' name='username'><br>\n" +
                                        "<input type='password' name='password'><br>\n" +
                                        "<input type='submit' value='login'>\n"+
                                        "</body></form></html>");
                        }
                        else if(session.getValue("wrong")!=null){
                            out.println("<html><title>Wrong username or password</title><body>\n"+
                                        "WRONG LOGIN"+
                                        "</body></form></html>");
                            // Invalidating unbinds every attribute, so a connection opened before
                            // the failure is closed by its listener.
                            session = req.getSession(false);
                            session.invalidate();
                        }
                        else if(session.getValue("stop_val")==null){
                            out.println("<html><title>Welcome "+session.getValue("username")+"</title><body>\n"+
                                        "<form method='POST' action='http://localhost:8080/WebGps-war/test'>\n" +
                                        "<input type='hidden' name='stop_val'><br>\n" +
                                        "<input type='submit' value='stop'>\n"+
                                        "</body></form></html>");
                            // Throws NumberFormatException if the vehicle count attribute is
                            // missing or not a number.
                            int veh=Integer.parseInt((String)session.getValue("veh"));
                            String q="";
                            // For veh 3 and user ab this builds (SELECT * FROM `ab1` ORDER BY
                            // idtracker DESC LIMIT 0,1) union the same for `ab2` union the same
                            // for `ab3`, then Order by idtracker limit 3, giving the newest row of
                            // each vehicle's table sorted by idtracker.
                            if(veh>1){
                                for(int i=1;i<=veh;i++){
                                        q+="(SELECT *  FROM "+quoteTable((String)session.getValue("username")+Integer.toString(i))+" ORDER BY idtracker DESC LIMIT 0,1) ";
                                        if(i<veh) q+=" union ";
                                }
                                q+=" Order by idtracker limit "+Integer.toString(veh)+";";
                            }
                            else
                                q="SELECT *  FROM "+quoteTable((String)session.getValue("username")+veh)+" ORDER BY idtracker DESC LIMIT 0,1;";
                            
                            // The Job shares the session's Statement, and each executeQuery on it
                            // closes the ResultSet of the previous run.
                            Job job=new Job((Statement)session.getValue("stmt"),(RSA)session.getValue("rsa"),(String)session.getValue("username"),q);
                            job.start();
                            job.setPriority(job.MIN_PRIORITY);
                            // Keeping the Job in the session means invalidation unbinds it, and
                            // its valueUnbound interrupts the polling thread.
                            session.putValue("job",job);
                        }
                        else{
                            ((Job)session.getValue("job")).stop();
                            // The polling thread was halted just above; this closes the connection
                            // under the shared Statement, and the following invalidate unbinds
                            // con, whose listener closes it again, which JDBC treats as a no-op.
                            try {
                                ((Statement)session.getValue("stmt")).getConnection().close();
                            } catch (SQLException ex) {
                                Logger.getLogger(test.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            session.invalidate();
                            // Recursing with a null session writes the login form to the same
                            // response.
                            sendPage(req,res,null);
                        }
                    }
    
        /** Handles the HTTP <code>GET</code> method.
    * @param request servlet request
    * @param response servlet response
    * @throws ServletException if a servlet-specific error occurs
    * @throws IOException if an I/O error occurs
    */
        protected void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException {
        // getSession(false) never creates a session, so a GET without one gets the login form.
        sendPage(request,response,request.getSession(false));
    }
        protected void doPost(HttpServletRequest req, HttpServletResponse res)
                                                throws ServletException, IOException {
                        HttpSession session = req.getSession(true);
                        // Only the first POST of a session logs in; a new session without a
                        // username parameter gets no page content.
                        if (session.isNew()){
                              if(req.getParameter("username")!=null){
                                            String username=req.getParameter("username");
                                            String password=req.getParameter("password");
                                            KeyClient kc=new KeyClient("keyserver.example",4444,username,password);                                                                            
                                            String privatekey=kc.getPrivateKey();
                                            // matches with a literal pattern is an exact
                                            // comparison, so a failed login is a null key or
                                            // exactly the string NONE.
                                            if(privatekey==null || privatekey.matches("NONE") ){
                                                                    session.putValue("wrong","1");
                                                                    System.out.println("Wrong username or pass");
                                                                    sendPage(req, res,session);
                                            }
                                            else{
                                                session.putValue("username",username);                                             
                                                session.putValue("password",password);                                        
                                                session.putValue("dbhost",kc.getDBHostName());
                                                session.putValue("dbpass",kc.getDBpassword());
                                                session.putValue("pri",kc.getPrivateKey());
                                                session.putValue("pub",kc.getPublicKey());
                                                session.putValue("veh",kc.getVehicles());
                                                try {
                                                    // The 512 is only stored, since restored keys keep
                                                    // their encoded size. If the helper cannot be built
                                                    // the session is flagged wrong yet the connection is
                                                    // still opened, and sendPage then shows the error
                                                    // page and invalidates the session.
                                                    session.putValue("rsa",new RSA(kc.getPublicKey(),kc.getPrivateKey(),"RSA", 512, "RSA/ECB/NoPadding"));
                                                    } catch (InvalidKeySpecException ex) {
                                                     Logger.getLogger(test.class.getName()).log(Level.SEVERE, null, ex);
                                                     session.putValue("wrong","1");
                                                    } catch (NoSuchAlgorithmException ex) {
                                                     Logger.getLogger(test.class.getName()).log(Level.SEVERE, null, ex);
                                                     session.putValue("wrong","1");
                                                    }
                                                 // MySQL driver and connection
                                                try {
                                                    // load MySQL driver
                                                    Class.forName("com.mysql.jdbc.Driver");

                                                    // connect to MySQL
                                                    Connection con = DriverManager.getConnection("jdbc:mysql://" + session.getValue("dbhost") + "/" + "gps", (String) session.getValue("username"), (String) session.getValue("dbpass"));
                                                    // close the connection when the session ends
                                                    session.putValue("con",new HttpSessionBindingListener(){
                                                        public void valueBound(HttpSessionBindingEvent event){
                                                        }
                                                        // Runs when the attribute is removed or replaced, or
                                                        // when the session is invalidated or times out,
                                                        // closing the connection opened for this login.
                                                        public void valueUnbound(HttpSessionBindingEvent event){
                                                            try {
                                                                con.close();
                                                            } catch (SQLException ex) {
                                                                Logger.getLogger(test.class.getName()).log(Level.SEVERE, null, ex);
                                                            }
                                                        }
                                                    });
                                                    // create sql statement
                                                    session.putValue("stmt",con.createStatement());
                                                } catch (ClassNotFoundException ex) {
                                                    // Unlike the SQL failure, a missing driver sets no
                                                    // wrong flag, so the welcome page still follows with
                                                    // no stmt attribute.
                                                    Logger.getLogger(test.class.getName()).log(Level.SEVERE, null, ex);
                                                } catch (SQLException ex) {
                                                    Logger.getLogger(test.class.getName()).log(Level.SEVERE, null, ex);
                                                    // A failed connection marks the login wrong so
                                                    // sendPage shows the error page and ends the
                                                    // session.
                                                    session.putValue("wrong","1");
                                                }
                                                sendPage(req, res, session); // display the html forms
                                            }
                              }
                        }
                        else {
                                                if (req.getParameter("stop_val")!=null) {                                                    
                                                    // The flag sends sendPage down its stop branch on
                                                    // this same request.
                                                    session.putValue("stop_val","1");
                                                    sendPage(req, res, session);
                                                }
                                                else // there is a valid session without a stop request
                                                {
                                                    // destroy the session
                                                    session = req.getSession(false);
                                                    if (session != null) 
                                                    {
                                                        // A POST to a live session without stop_val, such as
                                                        // a second login form, ends that session, so the
                                                        // user must submit again to log in.
                                                        session.invalidate();
                                                    }
                                                    sendPage(req, res,null); // send the login page
                                                }
                                        }
                       
                }
    public String getServletInfo() {
        return "Short description";
    }
}
