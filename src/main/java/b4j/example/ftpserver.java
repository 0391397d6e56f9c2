package b4j.example;

import anywheresoftware.b4a.BA;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.util.ArrayList;
import java.util.List;

// Serves _basedir over FTP; the protocol is handed on to Apache FtpServer.
public class ftpserver {
public String _basedir = "";
private List<String[]> _users;
private ListenerFactory _listener;

public String _initialize(BA _ba,Object _callback,String _eventname) throws Exception{
_users = new ArrayList<>();
_listener = new ListenerFactory();
return "";
}
// The user "anonymous" logs in with any password.
public String _adduser(String _user,String _password) throws Exception{
_users.add(new String[]{_user,_password});
return "";
}
public String _setports(int _commandport,int _firstdataport,int _lastdataport) throws Exception{
DataConnectionConfigurationFactory _data = new DataConnectionConfigurationFactory();
_data.setPassivePorts(_firstdataport+"-"+_lastdataport);
_listener.setPort(_commandport);
_listener.setDataConnectionConfiguration(_data.createDataConnectionConfiguration());
return "";
}
// Each user is at home in _basedir, with write rights.
public String _start() throws Exception{
UserManager _usermanager = new PropertiesUserManagerFactory().createUserManager();
for (String[] _u : _users) {
BaseUser _user = new BaseUser();
_user.setName(_u[0]);
_user.setPassword(_u[1]);
_user.setHomeDirectory(_basedir);
_user.setAuthorities(List.<Authority>of(new WritePermission()));
_usermanager.save(_user);
}
FtpServerFactory _factory = new FtpServerFactory();
_factory.addListener("default",_listener.createListener());
_factory.setUserManager(_usermanager);
_factory.createServer().start();
return "";
}
}
