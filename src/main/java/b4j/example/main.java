package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.StandardBA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.randomaccessfile.AsyncStreams;
import anywheresoftware.b4j.object.JavaObject;
import anywheresoftware.b4j.objects.Shell;

import java.util.Arrays;

public class main {
	public static main mostCurrent = new main();
	public static BA ba = new StandardBA("b4j.example", "b4j.example.main", null);
	public static Common __c;
	public static String _version;
	public static AsyncStreams _streams;
	public static SocketWrapper.ServerSocketWrapper _wifiserver;
	public static Shell _shl;
	public static String _jarsfolder;
	public static String _javaexe;
	public static String _javafxlibs;
	public static byte _ping;
	public static byte _arguments;
	public static byte _stdout;
	public static byte _stderr;
	public static byte _kill;
	public static byte _vm_arguments;
	public static ByteConverter _bc;
	public static String[] _currentarguments;
	public static String[] _currentvmarguments;
	public static int _port;
	public static b4j.example.ftpserver _ftp;
	public static boolean _windows;
	private static boolean processGlobalsRun;

	static {
		ba.loadHtSubs(main.class);
		if (ba.getClass().getName().endsWith("ShellBA")) {
			ba.raiseEvent2(null, true, "SHELL", false);
			ba.raiseEvent2(null, true, "CREATE", true, "b4j.example.main", ba);
		}
		__c = null;
		_version = "";
		_streams = null;
		_wifiserver = null;
		_shl = null;
		_jarsfolder = "";
		_javaexe = "";
		_javafxlibs = "";
		_ping = (byte)0;
		_arguments = (byte)0;
		_stdout = (byte)0;
		_stderr = (byte)0;
		_kill = (byte)0;
		_vm_arguments = (byte)0;
		_bc = null;
		_currentarguments = null;
		_currentvmarguments = null;
		_port = 0;
		_ftp = null;
		_windows = false;
	}

	public static Class<?> getObject() {
		return main.class;
	}

	public static void main(String[] args) throws Exception {
		try {
			Common.LogDebug("Program started.");
			initializeProcessGlobals();
			ba.raiseEvent(null, "appstart", (Object)args);
		} catch (Throwable e) {
			BA.printException(e, true);
			return;
		}finally {
			Common.LogDebug("Program terminated (StartMessageLoop was not called).");
		}
	}

// Builds a packet: the command byte followed by the first _length bytes of _data.
public static byte[] _addcommandtobytes(byte _t,byte[] _data,int _length) throws Exception{
byte[] _tosend = null;
_tosend = new byte[_length+1];
_tosend[(int) (0)] = _t;
_bc.ArrayCopy(_data,(int) (0),_tosend,(int) (1),_length);
return _tosend;
}
public static String _appstart(String[] _args) throws Exception{
String _prop = "";
String _ipaddr = "";
__c.LogImpl("465537","B4J-Bridge v"+_version,0);
_windows = __c.GetSystemProperty("os.name","").toLowerCase().contains("win");
_javaexe = __c.File.Combine(__c.GetSystemProperty("java.home",""),"bin/java");
_prop = __c.GetSystemProperty("java.version","1.8");
int _javaversion = (int) (8);
if (__c.Regex.IsMatch("\\d\\d.*",_prop)) { 
_javaversion = (int) (Double.parseDouble(_prop.substring((int) (0),(int) (2))));};
if (_javaversion>=11) { 
__c.LogImpl("465548","Running on Java 11+",0);
_findjavafxmodules();
if ((_javafxlibs).equals("") == false) { 
JavaObject _file = new JavaObject();
_file.InitializeNewInstance("java.io.File",new Object[]{(Object)(_javafxlibs)});
_javafxlibs = BA.ObjectToString(_file.RunMethod("getCanonicalPath",(Object[])(__c.Null)));
__c.LogImpl("465556","External JavaFX path: "+_javafxlibs,0);
 };
 };
try {
_wifiserver.Initialize(ba,_port,"Server");
 } 
       catch (Exception e33) {
			ba.setLastException(e33);
__c.LogImpl("465562",BA.ObjectToString(__c.LastException(ba))+"\nSwitching to alternative port",0);
_port = (int) (_port+117);
_wifiserver.Initialize(ba,_port,"Server");
 };
__c.File.MakeDir(__c.File.getDirApp(),"tempjars");
_jarsfolder = __c.File.Combine(__c.File.getDirApp(),"tempjars");
_waitforconnections(__c.False);
if (_args.length==0 || _args[(int) (0)].equals("-disableftp")==__c.False) {
_ftp._initialize(ba,getObject(),"ftp");
_ftp._adduser("anonymous","");
_ftp._basedir = _jarsfolder;
_ftp._setports((int) (6781),(int) (6782),(int) (6788));
_ftp._start();
_ipaddr = _wifiserver.GetMyIP();
__c.LogImpl("465576","FTP Server started: ftp://"+__c.SmartStringFormatter("",(Object)(_ipaddr))+":6781",0);
__c.LogImpl("465577","Start B4J-Bridge with -disableftp to disable.",0);
 };
__c.StartMessageLoop(ba);
return "";
}
// Deletes the previously uploaded jars, keeping the current one.
public static String  _deleteoldjars(String _now) throws Exception{
String _f = "";
anywheresoftware.b4a.BA.IterableList group15;
int index15;
int groupLen15;
group15 = __c.File.ListFiles(_jarsfolder);
index15 = 0;
groupLen15 = group15.getSize();
while (index15 < groupLen15) {
_f = BA.ObjectToString(group15.Get(index15));
if ((_f).equals(_now) == false && __c.File.IsDirectory(_jarsfolder,_f)==__c.False && _f.startsWith("AsyncInput")) { 
__c.File.Delete(_jarsfolder,_f);
 };
index15++;
 }
;
return "";
}
public static void  _findjavafxmodules() throws Exception{
ResumableSub_FindJavaFXModules rsub = new ResumableSub_FindJavaFXModules(null);
rsub.resume(ba, null);
}
// Locates the JavaFX modules (external SDK or internal modules) and writes the module lists to DirApp.
public static class ResumableSub_FindJavaFXModules extends BA.ResumableSub {
public ResumableSub_FindJavaFXModules(b4j.example.main parent) {
this.parent = parent;
}
b4j.example.main parent;
StringBuilderWrapper _sb = null;
String _parent = "";
int _i = 0;
String _f = "";
Shell _s = null;
boolean _success = false;
int _exitcode = 0;
String _stdout = "";
String _stderr = "";
String _line = "";
int _q = 0;
int step29;
int limit29;
anywheresoftware.b4a.BA.IterableList group38;
int index38;
int groupLen38;
anywheresoftware.b4a.BA.IterableList group46;
int index46;
int groupLen46;
String[] group52;
int index52;
int groupLen52;
String[] group67;
int index67;
int groupLen67;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
_sb = new StringBuilderWrapper();
_sb.Initialize();
parent._javafxlibs = parent.__c.File.Combine(parent.__c.File.GetFileParent(parent._javaexe),"../javafx/lib");
if (true) break;

case 1:
//if
this.state = 20;
if (parent.__c.File.Exists(parent._javafxlibs,"")==parent.__c.False) { 
this.state = 3;
}if (true) break;

case 3:
//C
this.state = 4;
if (true) break;

case 4:
//if
this.state = 19;
if (parent._javaexe.contains("Contents/Home/bin")) { 
this.state = 6;
}if (true) break;

case 6:
//C
this.state = 7;
_parent = parent._javaexe;
if (true) break;

case 7:
//for
this.state = 10;
step29 = 1;
limit29 = (int) (5);
_i = (int) (1) ;
this.state = 57;
if (true) break;

case 57:
//C
this.state = 10;
if ((step29 > 0 && _i <= limit29) || (step29 < 0 && _i >= limit29)) this.state = 9;
if (true) break;

case 58:
//C
this.state = 57;
_i = ((int)(0 + _i + step29)) ;
if (true) break;

case 9:
//C
this.state = 58;
_parent = parent.__c.File.GetFileParent(_parent);
if (true) break;

case 10:
//C
this.state = 11;
parent.__c.LogImpl("4131083",_parent,0);
if (true) break;

case 11:
//for
this.state = 18;
group38 = parent.__c.File.ListFiles(_parent);
index38 = 0;
groupLen38 = group38.getSize();
this.state = 59;
if (true) break;

case 59:
//C
this.state = 18;
if (index38 < groupLen38) {
this.state = 13;
_f = BA.ObjectToString(group38.Get(index38));
}if (true) break;

case 60:
//C
this.state = 59;
index38++;
if (true) break;

case 13:
//C
this.state = 14;
if (true) break;

case 14:
//if
this.state = 17;
if ((_f).startsWith("javafx-sdk")) { 
this.state = 16;
}if (true) break;

case 16:
//C
this.state = 17;
parent._javafxlibs = parent.__c.File.Combine(_parent,parent.__c.File.Combine(_f,"lib"));
if (true) break;

case 17:
//C
this.state = 60;
if (true) break;

case 18:
//C
this.state = 19;
if (true) break;

case 19:
//C
this.state = 20;
 if (true) break;

case 20:
//if
this.state = 41;
if (parent.__c.File.Exists(parent._javafxlibs,"")) { 
this.state = 22;
}else {
this.state = 32;
}if (true) break;

case 22:
//C
this.state = 23;
if (true) break;

case 23:
//for
this.state = 30;
group46 = parent.__c.File.ListFiles(parent._javafxlibs);
index46 = 0;
groupLen46 = group46.getSize();
this.state = 61;
if (true) break;

case 61:
//C
this.state = 30;
if (index46 < groupLen46) {
this.state = 25;
_f = BA.ObjectToString(group46.Get(index46));
}if (true) break;

case 62:
//C
this.state = 61;
index46++;
if (true) break;

case 25:
//C
this.state = 26;
if (true) break;

case 26:
//if
this.state = 29;
if ((_f).endsWith(".jar") && (_f).startsWith("javafx")) { 
this.state = 28;
}if (true) break;

case 28:
//C
this.state = 29;
_sb.Append(_f.replace("-",".").replace(".jar","")).Append(",");
 if (true) break;

case 29:
//C
this.state = 62;
if (true) break;

case 30:
//C
this.state = 41;
 if (true) break;

case 32:
//C
this.state = 33;
parent.__c.LogImpl("4131098","External JavaFX not found. Searching for internal modules...",0);
parent._javafxlibs = "";
_s = new Shell();
_s.Initialize("s",parent._javaexe,anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"--list-modules"}));
_s.Run(ba,(long) (-1));
parent.__c.WaitFor("s_processcompleted", ba, this, null);
this.state = 63;
return;
case 63:
//C
this.state = 33;
_success = (Boolean) result[0];
_exitcode = (Integer) result[1];
_stdout = (String) result[2];
_stderr = (String) result[3];
if (true) break;

case 33:
//for
this.state = 40;
group52 = parent.__c.Regex.Split("[\\r\\n]+",_stdout);
index52 = 0;
groupLen52 = group52.length;
this.state = 64;
if (true) break;

case 64:
//C
this.state = 40;
if (index52 < groupLen52) {
this.state = 35;
_line = group52[index52];
}if (true) break;

case 65:
//C
this.state = 64;
index52++;
if (true) break;

case 35:
//C
this.state = 36;
if (true) break;

case 36:
//if
this.state = 39;
if ((_line).startsWith("javafx")) { 
this.state = 38;
}if (true) break;

case 38:
//C
this.state = 39;
_q = _line.indexOf("@");
_sb.Append(_line.substring((int) (0),_q)).Append(",");
 if (true) break;

case 39:
//C
this.state = 65;
 if (true) break;

case 40:
//C
this.state = 41;
 if (true) break;

case 41:
//if
this.state = 46;
if (_sb.getLength() > 0) {
this.state = 43;
}if (true) break;

case 43:
//C
this.state = 46;
_sb.Remove((int) (_sb.getLength()-1),_sb.getLength());
 if (true) break;

case 46:
//C
this.state = 47;
parent.__c.LogImpl("4131113","JavaFX modules: "+parent.__c.SmartStringFormatter("",(Object)(_sb.getObject())),0);
if (true) break;

case 47:
//for
this.state = 56;
group67 = new String[]{"debug_java_modules.txt","release_java_modules.txt","debug_java_nonui_modules.txt"};
index67 = 0;
groupLen67 = group67.length;
this.state = 66;
if (true) break;

case 66:
//C
this.state = 56;
if (index67 < groupLen67) {
this.state = 49;
_f = group67[index67];
}if (true) break;

case 67:
//C
this.state = 66;
index67++;
if (true) break;

case 49:
//C
this.state = 50;
if (true) break;

case 50:
//if
this.state = 55;
if (_f.contains("nonui")) {
this.state = 52;
}else {
this.state = 54;
}if (true) break;

case 52:
//C
this.state = 55;
parent.__c.File.Copy(parent.__c.File.getDirAssets(),_f,parent.__c.File.getDirApp(),_f);
 if (true) break;

case 54:
//C
this.state = 55;
parent.__c.File.WriteString(parent.__c.File.getDirApp(),_f,parent.__c.File.ReadString(parent.__c.File.getDirAssets(),_f)+_sb.ToString());
 if (true) break;

case 55:
//C
this.state = 67;
if (true) break;

case 56:
//C
this.state = -1;
if (true) break;

default:
if (true) break;
}
}
}
}
public static void  _s_processcompleted(boolean _success,int _exitcode,String _stdoutput,String _stderror) throws Exception{
}

public static void initializeProcessGlobals() {
	if (!processGlobalsRun) {
		processGlobalsRun = true;
		try {
			_process_globals();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

public static String  _process_globals() throws Exception{
_version = "1.61";
_streams = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_wifiserver = new anywheresoftware.b4a.objects.SocketWrapper.ServerSocketWrapper();
_shl = new Shell();
_jarsfolder = "";
_javaexe = "";
_javafxlibs = "";
_ping = (byte) (1);
_arguments = (byte) (2);
_stdout = (byte) (3);
_stderr = (byte) (4);
_kill = (byte) (5);
_vm_arguments = (byte) (6);
_bc = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_currentarguments = new String[(int) (0)];
Arrays.fill(_currentarguments,"");
_currentvmarguments = new String[(int) (0)];
Arrays.fill(_currentvmarguments,"");
_port = (int) (6790);
_ftp = new b4j.example.ftpserver();
_windows = false;
return "";
}
public static String  _shl_processcompleted(boolean _success,int _exitcode,String _stdoutput,String _stderror) throws Exception{
__c.LogImpl("4720897","ProcessCompleted ",0);
return "";
}
public static String  _shl_stderr(byte[] _buffer,int _length) throws Exception{
_streams.Write(_addcommandtobytes(_stderr,_buffer,_length));
return "";
}
public static String  _shl_stdout(byte[] _buffer,int _length) throws Exception{
_streams.Write(_addcommandtobytes(_stdout,_buffer,_length));
return "";
}
public static String  _streams_error() throws Exception{
if (__c.Sender(ba).equals((Object)(_streams))==__c.False) { 
if (true) return "";};
_streams.Close();
__c.LogImpl("4327683","Error: "+BA.ObjectToString(__c.LastException(ba)),0);
_waitforconnections(__c.False);
return "";
}
// The first byte of each packet is the command type.
public static String  _streams_newdata(byte[] _buffer) throws Exception{
switch (BA.switchObjectToInt(_buffer[(int) (0)],_ping,_kill,_arguments,_vm_arguments)) {
case 0: {
_streams.Write(new byte[]{_ping});
 break; }
case 1: {
if (_shl.IsInitialized()) {
_shl.KillProcess();}
 break; }
case 2: {
_currentarguments = __c.Regex.Split(",",__c.BytesToString(_buffer,(int) (1),_buffer.length-1,"UTF8"));
 break; }
case 3: {
_currentvmarguments = __c.Regex.Split(",",__c.BytesToString(_buffer,(int) (1),_buffer.length-1,"UTF8"));
 break; }
}
;
return "";
}
public static String  _streams_newstream(String _folder,String _filename) throws Exception{
anywheresoftware.b4j.object.JavaObject _f = null;
anywheresoftware.b4a.objects.collections.List _l = null;
String _s = "";
if (_shl.IsInitialized()) {
_shl.KillProcess();}
__c.LogImpl("4524291","Starting program",0);
_f = new anywheresoftware.b4j.object.JavaObject();
_f.InitializeNewInstance("java.io.File",new Object[]{(Object)(__c.File.Combine(_folder,_filename))});
_f.RunMethod("setExecutable",new Object[]{(Object)(__c.True),(Object)(__c.False)});
_l = new anywheresoftware.b4a.objects.collections.List();
_l.Initialize();
_l.Add((Object)("-Dfile.encoding=UTF-8"));
_l.Add((Object)("-Dbridge=true"));
if (_currentvmarguments== null==__c.False) { 
{
final String[] group48 = _currentvmarguments;
final int groupLen48 = group48.length
;int index48 = 0;
;
while (index48 < groupLen48) {
_s = group48[index48];
if (_javafxlibs.equals("")==__c.False || (_s.equals("-p")==__c.False && _s.contains("$JAVA_FX$")==__c.False)) { 
_s = _s.replace("$JAVA_FX$",_javafxlibs);
// Quotes are only kept on Windows.
if (_windows==__c.False) { 
_s = _s.replace("\"","");};
if (_s.trim().length()>0) { 
_l.Add((Object)(_s));};
 };
index48++;
 }
};
 };
_currentvmarguments = (String[]) (__c.Null);
_l.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{"-jar",_filename}));
if (_currentarguments== null==__c.False) { 
_l.AddAll(anywheresoftware.b4a.keywords.Common.ArrayToList(_currentarguments));
 };
_currentarguments = (String[]) (__c.Null);
_shl.InitializeDoNotHandleQuotes("shl",_javaexe,_l);
_shl.setWorkingDirectory(_jarsfolder);
_shl.RunWithOutputEvents(ba,(long) (-1));
_deleteoldjars(_filename);
return "";
}
public static String  _streams_terminated() throws Exception{
if (__c.Sender(ba).equals((Object)(_streams))==__c.False) { 
if (true) return "";};
__c.LogImpl("4393218","Streams_terminated",0);
_waitforconnections(__c.False);
return "";
}
public static void  _waitforconnections(boolean _quiet) throws Exception{
ResumableSub_WaitForConnections rsub = new ResumableSub_WaitForConnections(null,_quiet);
rsub.resume(ba, null);
}
// Listens for a single connection and then starts listening again.
public static class ResumableSub_WaitForConnections extends BA.ResumableSub {
public ResumableSub_WaitForConnections(b4j.example.main parent,boolean _quiet) {
this.parent = parent;
this._quiet = _quiet;
}
b4j.example.main parent;
boolean _quiet;
boolean _successful = false;
SocketWrapper _newsocket = null;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
//C
this.state = 1;
parent._wifiserver.Listen();
if (true) break;

case 1:
//if
this.state = 4;
if (parent.__c.Not(_quiet)) { 
this.state = 3;
;}if (true) break;

case 3:
//C
this.state = 4;
parent.__c.LogImpl("4262147","Waiting for connections (port="+BA.NumberToString(parent._port)+")...",0);
parent.__c.LogImpl("4262148","My IP address is: "+parent._wifiserver.GetMyIP(),0);
 if (true) break;

case 4:
//C
this.state = 5;
parent.__c.WaitFor("server_newconnection", ba, this, null);
this.state = 17;
return;
case 17:
//C
this.state = 5;
_successful = (Boolean) result[0];
_newsocket = (SocketWrapper) result[1];
if (true) break;

case 5:
//if
this.state = 10;
if (parent._streams.IsInitialized()) { 
this.state = 7;
;}if (true) break;

case 7:
//C
this.state = 10;
parent._streams.Close();
 if (true) break;

case 10:
//C
this.state = 11;
if (true) break;

case 11:
//if
this.state = 16;
if (_successful) { 
this.state = 13;
}else {
this.state = 15;
}if (true) break;

case 13:
//C
this.state = 16;
parent.__c.LogImpl("4262153","Connected!",0);
parent._streams.InitializePrefix(ba,_newsocket.getInputStream(),parent.__c.False,_newsocket.getOutputStream(),"Streams");
parent._streams.StreamFolder = parent._jarsfolder;
_waitforconnections(parent.__c.True);
 if (true) break;

case 15:
//C
this.state = 16;
parent.__c.LogImpl("4262158","Error: "+BA.ObjectToString(parent.__c.LastException(ba)),0);
_waitforconnections(parent.__c.False);
 if (true) break;

case 16:
//C
this.state = -1;
if (true) break;

default:
if (true) break;
            }
        }
    }
}
public static void  _server_newconnection(boolean _successful,SocketWrapper _newsocket) throws Exception{
}
}
