/*
 * Compiles Groovy source held in m_strCode into a live object with a GroovyClassLoader and runs
 * its Process method on demand. Start or Compile builds the object lazily. Evaluate then passes it
 * aggregates built from a Formatter's current business object and field. A failed compile stores
 * its messages and sets a flag that makes later Compile and Start calls return at once. Only
 * Recompile clears that flag, and it holds the writer lock while it does so. Clone and
 * get_CompileErrors take the reader lock on the same ReaderWriterLock.
 */
package Siteview.BusinessLogic.Rules;

import Siteview.AggregateUtils;
import Siteview.CompilerMessage;
import Siteview.IModuleManager;

import groovy.lang.GroovyClassLoader;
import groovy.lang.GroovyObject;

import java.util.ArrayList;

import org.codehaus.groovy.control.CompilationFailedException;

import system.Collections.ICollection;
import system.Collections.IEnumerator;
import system.Collections.Specialized.StringCollection;
import system.GC;
import system.Threading.ReaderWriterLock;

public class Scripter {
    
    /**
     * Messages from compile failures; Recompile swaps in a fresh list, so a reference obtained
     * earlier from get_CompileErrors keeps the old results.
     */
    private system.Collections.ArrayList m_listCompileErrors;
    
    private String m_strDebugPath = "";
    private String m_strCode = "";
    private Boolean m_bDebug = false;
    /**
     * Stays -1 until set_TimeOut is called; CopyContents carries it over to clones.
     */
    private Integer m_iTimeOut = -1;
    private Boolean m_bRawScript =false;
    private Boolean m_bIsDisposed = false;
    /**
     * Set by a failed Compile and cleared only in Recompile, so one bad script is not reparsed on
     * every Start or Compile.
     */
    private Boolean m_bCompileFailed = false;
    private system.Collections.ArrayList m_listReferences;
    private system.Collections.ArrayList m_fieldReferences;
    private system.Collections.ArrayList m_alAssemblyNames;
    /**
     * Reader lock in Clone and get_CompileErrors, writer lock in Recompile, so the error list is
     * never replaced while it is being read or copied.
     */
    private ReaderWriterLock m_rwLock;
    // holds the compiled version of the script.
    private GroovyObject groovyObject;
    
    /**
     * Empty code with debug off; Compile must not be called until set_Code provides a script.
     */
    public Scripter() {
        this("", Boolean.valueOf(false), "");
    }

    /**
     * No compilation happens here; the script is parsed later by Start, Compile or Recompile.
     */
    public Scripter(String strCode, Boolean bDebug, String strDebugPath) {
        m_listCompileErrors = new system.Collections.ArrayList();
        m_rwLock = new ReaderWriterLock();
        m_alAssemblyNames = new system.Collections.ArrayList();
        m_strCode = strCode;
        m_bDebug = bDebug;
        m_strDebugPath = strDebugPath;
        InitReferencedAssemblyList();
        InitEngine();
    }

    public void AddReferences(IModuleManager engmgr, ICollection collReferences, String strScriptName) {
    }

    /**
     * GetReferencedAssemblies returns a new, empty collection, so imports stays empty after this
     * loop.
     */
    private void AddEngineReferences() {
    	
        IEnumerator enumerator = GetReferencedAssemblies().GetEnumerator();
        while (enumerator.MoveNext()) {
            String strReferenceName = (String) enumerator.get_Current();
            imports.add(strReferenceName);
        }
    }

    /**
     * bWithFormatterParam decides which of the two generated Process functions holds the user
     * code: true puts it in the one-parameter version and makes the parameterless one return "",
     * false does the reverse. The class block is prefixed with three import lines.
     */
    private String BuildScript(String strUserCode, Boolean bWithFormatterParam) {
        String strMain = "";
        String strRemaining = "";
        if (bWithFormatterParam) {
            String strTemplate = "function Process(%s) : Object\r\n" + "{{\r\n" + "var objFusRetVal : Object\r\n" + "%s\r\n" + "return objFusRetVal\r\n" + "}}\r\n";

            strMain = String.format(strTemplate, "objFormatter : Object", strUserCode);
            strRemaining = String.format(strTemplate, "", "objFusRetVal = \"\"");
        }
        else {
            String strTemplate = "function Process(%s) : Object\r\n" + "{{\r\n" + "var objFusRetVal : Object\r\n" + "%s\r\n" + "return objFusRetVal\r\n" + "}}\r\n";

            strMain = String.format(strTemplate, "objFormatter : Object", "objFusRetVal = \"\"");
            strRemaining = String.format(strTemplate, "", strUserCode);
        }
        String strBlockTemplate = "class MyClass implements IScriptWrapper\r\n" + "{{%s\r\n" + "%s}}\r\n";

        String strBlock = String.format(strBlockTemplate, strMain, strRemaining);

        // create the actual script.
        String result = "import System\r\n" + "import Siteview\r\n" + "import Siteview.Api\r\n" + strBlock;
        return result;
    }

    /**
     * The constructor gives the clone the same code and debug settings. CopyContents then copies
     * the raw flag, timeout and errors under the reader lock. The compiled object and the failed
     * flag are not copied, so the clone compiles on its own first Start.
     */
    public Scripter Clone() {
        Scripter result = new Scripter(m_strCode, m_bDebug, m_strDebugPath);

        m_rwLock.AcquireReaderLock(-1);
        try {
            result.CopyContents(this);
        }
        finally {
            m_rwLock.ReleaseReaderLock();
        }
        return result;
    }

    public void Close() {

    }

	/**
	 * Each call creates a new GroovyClassLoader, parented to this class's loader, and replaces
	 * groovyObject with a new instance of the parsed class. Instantiation, access and compilation
	 * exceptions add their message to the error list. They also set the failed flag, and the
	 * method returns false.
	 */
	@SuppressWarnings({"unused", "deprecation"}) 
    public boolean Compile() {
        // If we previously found an error in the script then don't even try
        // to compile it.
        if (m_bCompileFailed) {
            return false;
        }

        try {
			ClassLoader parent = getClass().getClassLoader();
			GroovyClassLoader loader = new GroovyClassLoader(parent);
			Class groovyClass = loader.parseClass(m_strCode);
			groovyObject = (GroovyObject) groovyClass.newInstance();
			return true;
        } catch (InstantiationException e) {
            m_listCompileErrors.Add(e.getMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            m_listCompileErrors.Add(e.getMessage());
	        e.printStackTrace();
        } catch (CompilationFailedException e) {
            m_listCompileErrors.Add(e.getMessage());
            e.printStackTrace();
        }     
        m_bCompileFailed = true;
        return false;
    }

    /**
     * Appends rather than replaces errors; on a freshly constructed clone the list starts empty,
     * so it ends up equal to the source's list.
     */
    protected void CopyContents(Scripter scr) {
        m_strCode = scr.m_strCode;
        m_bRawScript = scr.m_bRawScript;
        m_iTimeOut = scr.m_iTimeOut;
        IEnumerator enumerator = scr.m_listCompileErrors.GetEnumerator();
        while (enumerator.MoveNext()) {
            String error = (String)enumerator.get_Current();
            m_listCompileErrors.Add(error);
        }
    }

	public void Dispose() {
        Dispose(Boolean.valueOf(true));
        GC.SuppressFinalize(this);
    }

    /**
     * Runs its body once; the finally block marks the object disposed even if Close throws, so a
     * second call or the finalizer does nothing.
     */
    protected void Dispose(Boolean bDisposing) {
        if (!m_bIsDisposed) {
            try {
                if (bDisposing) {
                    // Dispose of everything relevant:
                    Close();
                }
                // else... don't worry about unmanaged resources, we may not even have any.
                // but if we eventually have them, they will be disposed here.
            }
            finally {
                m_bIsDisposed = true;
            }
        }
    }

    public Object Evaluate()
  	{
  		return Evaluate(null);
  	}

    /**
     * Returns "" when nothing is compiled. A non-null objFormatter must be a Formatter, and its
     * current business object and field, when present, are converted to aggregates. For example,
     * Evaluate(null) calls Process(null, null).
     */
    public Object Evaluate(Object objFormatter) {
        Object objReturnedValue = "";

        if (groovyObject != null) {
            Object objBusinessObject = null;
            Object objField = null;

            if (objFormatter != null) {
                Formatter f = (Formatter)objFormatter;

                if (f.get_CurBusinessObject() != null) {
                    objBusinessObject = f.get_CurBusinessObject().CreateAggregate(AggregateUtils.get_AggregateFactory());
                }
                if (f.get_CurField() != null) {
                    objField = f.get_CurField().CreateAggregate(AggregateUtils.get_AggregateFactory());
                }
            }
            // invoke the function.
            Object[] arguments = {objBusinessObject, objField};
            // Dispatched by name with two arguments, so the compiled script needs a Process method
            // accepting two parameters.
            objReturnedValue = groovyObject.invokeMethod("Process", arguments);
        }
        return objReturnedValue;
    }

    /**
     * Passes false so Close is skipped during finalization.
     */
    protected void finalize() {
        Dispose(Boolean.valueOf(false));
    }

    @SuppressWarnings({ "unused", "deprecation" })
	public void GetCompiledState(byte[] pe, byte[] debugInfo) {
        pe = null;
        debugInfo = null;
    }

    /**
     * Only joins the two names with a dot, e.g. "Incident" and "OnSave" give "Incident.OnSave".
     */
    public Object GetEventSourceInstance(String strItemName, String strEventSourceName) {
        return strItemName + "." + strEventSourceName;
    }

    public Object GetGlobalInstance(String strName) {
        return this;
    }

    private StringCollection GetReferencedAssemblies() {
    	StringCollection stringRefs = new StringCollection();

        return stringRefs;
    }

    private ArrayList<String> imports = new ArrayList<String>();
    private void InitEngine() {
    	AddEngineReferences();
    }

    /**
     * Fills the five default names only when the list is empty; the constructor calls it on a new
     * list, so it fills it once.
     */
    private void InitReferencedAssemblyList()
    {
        if (m_alAssemblyNames.get_Count() == 0)
        {
            m_alAssemblyNames.Add("mscorlib");
            m_alAssemblyNames.Add("System");
            m_alAssemblyNames.Add("Siteview.Utilities");
            m_alAssemblyNames.Add("Siteview.Foundation");
            m_alAssemblyNames.Add("Siteview.Api");
        }
    }
    public void Notify(String strNotify, Object info) {
    }

    /**
     * Resets the failed flag so Compile actually parses again. A failed recompile leaves any
     * earlier compiled object in place, so get_IsCompiled can still report true.
     */
    public void Recompile() {
        // go back to write-locking the object before
        // actually doing the recompile.
        m_rwLock.AcquireWriterLock(-1);
        try {
            // Always recreate the list of compile errors because 
            // that is how we keep track of the last compile result.
            m_listCompileErrors = new system.Collections.ArrayList();
            m_bCompileFailed = false;
            if (Compile() == false) {
                m_bCompileFailed = true;
            }
        }
        finally {
            m_rwLock.ReleaseWriterLock();
        }
    }

    /**
     * Compiles only when no object exists and no earlier failure is recorded; the outcome is not
     * returned, so callers check get_CompileFailed or get_IsCompiled.
     */
    public void Start() {
        if (m_bCompileFailed) {
            return;
        }

        if (groovyObject == null) {
            Compile();
        }
    }

    public void Stop() {
    }

    public String get_Code() {
        return m_strCode;
    }

    public void set_Code(String value) {
        m_strCode = value;
    }

    /**
     * The lock covers only reading the field; the returned list is the live one, not a copy.
     */
    public system.Collections.ArrayList get_CompileErrors() {
        system.Collections.ArrayList result = null;
        m_rwLock.AcquireReaderLock(-1);
        try {
            result = m_listCompileErrors;
        }
        finally {
            m_rwLock.ReleaseReaderLock();
        }
        return result;
    }

    public Boolean get_CompileFailed() {
        return m_bCompileFailed;
    }

    public ICollection get_FieldReferences() {
        return m_fieldReferences;
    }

    public Boolean get_GenerateDebugInfo() {
        return m_bDebug;
    }

    public Boolean get_IsCompiled() {
        return groovyObject != null;
    }

    public Boolean get_IsRunning() {
        return false;
    }

    public Boolean get_RawScript() {
        return m_bRawScript;
    }

    public void set_RawScript(Boolean value) {
        m_bRawScript = value;
    }

    public ICollection get_References() {
        return m_listReferences;
    }

    public Integer get_TimeOut() {
        return m_iTimeOut;
    }

    public void set_TimeOut(Integer value) {
        m_iTimeOut = value;
    }
}
