package oracle.sysman.emo.perf.bean.sesn;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;

import oracle.sysman.db.uix.DBUtil;
import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.img.ImageFactoryManager;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.metric.rt.DbHangAnalyze;
import oracle.sysman.emo.perf.metric.rt.HangAnalyzeRecord;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.viz.iview.ImageMapTopology;
import oracle.viz.iview.InteractionProperties;
import oracle.viz.iview.NavigateTopology;
import oracle.viz.iview.ds.DataSource;
import oracle.viz.iview.layout.HierarchicalLayout;
import oracle.viz.iview.types.LinkAttribute;
import oracle.viz.iview.types.LinkDesc;
import oracle.viz.iview.types.NodeAttribute;
import oracle.viz.iview.types.NodeDesc;
import oracle.viz.iview.types.TopologyAttribute;
import oracle.viz.iview.types.TopologyDesc;
import oracle.viz.nodenet.Link;
import oracle.viz.nodenet.Node;

import org.apache.log4j.Category;

/*
   DESCRIPTION
     This bean represents a Hang analysis topology

   NOTES
     Hang analysis data has a hierarchical form; hangs are represented as
     a tree of "hang analysis records".
*/

public class HangAnalyze extends DBMonitoringObject  {
	// Help wrappers, metric name
	public static final String HANGANALYSIS_METRIC = "HANG_ANALYSIS";
	public static final String NODENUM_NONE = "none";

	private Date m_date = null;
	private String m_zoomFactor = "40";			// Current zoom level, in percent
	private boolean m_panned = false;			// Did this instance pan?
	private boolean m_zoomed = false;			// Did this instance zoom?
	private Map m_map = null;					// Persistence for nodes as they are created

	private boolean m_initOnce = false;			// To do first-time init only once
	private BufferedImage m_image1 = null;		// Image #1 (the topology)
	private BufferedImage m_image2 = null;		// Image #2 (the navigation area)

	// Localization info
	private ResourceBundle m_resBundle = null;
	private Locale m_locale = Locale.getDefault();  // DON'T change this!
	private NumberFormat m_numberFormat = NumberFormat.getInstance();

	private String m_targetName = null;
	private String m_targetType = null;

	private MetricResult m_result = null;

	private String m_totalSessions;
	private String m_totalWaitingSessions;
	private String m_totalBlockers;
	private String m_totalBlocked;

	// These are the imager constants only
	private ImageMapTopology m_top1;
	private NavigateTopology m_top2;
	private int TOP_WIDTH = 800;
	private int TOP_HEIGHT = 480;
	private int NAV_WIDTH = 250;
	private int NAV_HEIGHT = 100;
	private int WIDTH_SLOTS = 10;
	private int HEIGHT_SLOTS = 10;

	// Threshold for image
	private static final long HANG_THRESH = 30000;

	// URL root of the Hang Analyze image factory
	private static final String topologyGraphURLRoot = "/em/dynamicImage/HangAnalyzeGraph";

	// Where to pan the topology picture
	private int xPan = 0;
	private int yPan = 0;
	/**
	 * Fraction matching m_zoomFactor: "40" percent is 0.4. Change the two together.
	 */
	private double zoomFact = 0.4;

	private Map diffMap = new HashMap();		// Mapping of previous HARs

	private boolean isEmpty = true;				// To prevent "Empty String" from occurring, the default value is true
	private final int ZOOM_MORE_THRESH = 10;	// if we get 10 or fewer nodes, zoom in by default
	
	private DbHangAnalyze.VersionedContext m_context = null;

	private static Category s_log = Category
			.getInstance("em.db.perf.hangs");

	public String getHeader() {
		return getBundle().getString("HANG_ANALYZE_HEADER");
	}

	private ResourceBundle getBundle() {
		// Loaded once with the locale current at the first call, then reused.
		if (m_resBundle == null) {
			m_resBundle = ResourceBundle.getBundle(
					(dbMsgClass == null ? (dbMsgClass = loadClass
							("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass)
						.getName(), getLocale());
		}
		return m_resBundle;
	}

	/*
	 * This method will process the HARs of the metric result.
	 * First we push it into a HashSet for comparisons later.
	 * Then we modify the map of HARs such that there is only one HAR for each node.
	 * If a node exists in the array but not the map, its added to the map.
	 * If a node exists in the map but not the array, it is removed from the map.
	 */
	private Object[] processHARs(Object[] inHars){
		// First push the array into a HashSet for comparisons
		HashSet harsSet = new HashSet();
		// Keeps diffMap at one record per node number across refreshes. A stored record is
		// replaced only when the new record for that node is not equal to it. After the removal
		// pass below, an empty input leaves the map empty.
		for(int i = 0; i < inHars.length; i++){
			HangAnalyzeRecord har = (HangAnalyzeRecord) inHars[i];
			harsSet.add(har);
			HangAnalyzeRecord diffHar = (HangAnalyzeRecord) diffMap.get(har.getNodeNum());
			if(!har.equals(diffHar)){
				diffMap.put(har.getNodeNum(), har);
			}
		}

		// Now make sure every node in the map is still there
		Object[] intHars = diffMap.values().toArray();
		// Membership uses the record's equals and hashCode against this refresh's set, so a node
		// number absent from the input loses its stored record. The returned array follows HashMap
		// order, not input order.
		for(int i = 0; i < intHars.length; i++){
			if(!harsSet.contains(intHars[i])){
				HangAnalyzeRecord badHar = (HangAnalyzeRecord)intHars[i];
				diffMap.remove(badHar.getNodeNum());
			}
		}

		// Now return the map as an array
		return diffMap.values().toArray();
	}

	protected void init(EMConnection conn) throws Exception {
		// Does nothing until setVersionedContext has supplied a context.
		if(m_context != null) {
			if (!m_initOnce) {
				firstInit();
			}
	
			// Rebuilt on every load. It maps trimmed node numbers, plus "none" for the root, to
			// this load's nodes.
			m_map = new HashMap();
	
			String target = m_targetName = getTargetName();
			m_targetType = getTargetType();
			
			m_result = DBUtil.getMetricResult(getServletRequest(), target, "oracle_database_ha",
						HANGANALYSIS_METRIC, m_context);
	
			// retry once if nothing came back
			if(m_result == null) { 
				m_result = DBUtil.getMetricResult(getServletRequest(), target, "oracle_database_ha",
						HANGANALYSIS_METRIC, m_context);
			}
			// The data object holds the total session count as a String at index 0 and the record
			// array at index 1.
			Object[] outObj = (m_result == null) ? new Object[] { null, new Object[0] }
					: (Object[])m_result.getDataObject();
			
			m_totalSessions = (String) outObj[0];
			
			// now process it
			Object[] harArr = processHARs((Object[])(outObj[1]));
	
			// Assign the total number of "waiting sessions", and the total number of blockers/blocked people
			m_totalWaitingSessions = "" + harArr.length;
			// The 80% default applies only on the first load with ten or fewer records. Later
			// refreshes keep whatever zoom the user chose.
			if(harArr.length <= ZOOM_MORE_THRESH && !m_initOnce){
				m_zoomFactor = "80";
				zoomFact = 0.8;
			}
			isEmpty = harArr.length == 0;
	
			getBlockingOrBlocked(harArr);
	
			// Build the topology images
			createImageMapTopology(harArr);
	
			// Set last, so if anything above throws, the next init repeats firstInit and the
			// small-tree zoom check.
			m_initOnce = true;
		}
	}
	
	public void setVersionedContext(DbHangAnalyze.VersionedContext context) {
		m_context = context;
	}

	// Does once-per-bean initializations
	private void firstInit() throws Exception {
		// The first credential element is taken as the ServletContext used to reach the image
		// factory manager.
		Object[] temp_creds = getCredentials();
		ServletContext servContext = (ServletContext)temp_creds[0];

		ImageFactoryManager imgFactMan = ImageFactoryManager.getInstance(servContext);

		// Add the hang analysis image factory
		HangAnalyzeImageFactory haFact = new HangAnalyzeImageFactory();
		// Registers the hang analysis image factory under its own name, so the dynamic image URLs
		// can reach it.
		imgFactMan.addImageFactory(haFact.getName(), haFact);

		String target = getTargetName();
		getTargetType();
		
		m_result = DBUtil.getMetricResult(getServletRequest(), target, "oracle_database_ha",
					HANGANALYSIS_METRIC, m_context);
	}

	// Process the blo* strings for statistical information
	private void getBlockingOrBlocked(Object[] hars){
		int blockers = 0;
		int blocked = 0;
		for(int i = 0; i < hars.length; i++){
			HangAnalyzeRecord har = (HangAnalyzeRecord)hars[i];
			// A record whose blocker number is exactly "none" heads a chain and counts as a
			// blocker. Every other record counts as blocked, so the two totals always add up to
			// the number of records.
			if(NODENUM_NONE.equals(har.getBlockerNum())){
				blockers++;
			}
			else{
				blocked++;
			}
		}
		// Serve up the results
		m_totalBlockers = ""+blockers;
		m_totalBlocked = ""+blocked;
	}

	public String getRetrievalTime(){
		return NLSUtil.getFormattedDate(getLocale(), m_date);
	}
	public String getEmptyString(){
		if(isEmpty)
			return getBundle().getString("HANG_ANALYZE_NOSTR");
		return "";
	}
	public String getTotalSessions(){
		return m_totalSessions;
	}
	public String getTotalWaitingSessions(){
		return m_totalWaitingSessions;
	}
	public String getBlocked(){
		return m_totalBlocked;
	}
	public String getBlockers(){
		return m_totalBlockers;
	}
	
	public void setAnalysisArea(String analysisArea){
		if(m_context != null)
			m_context.setAnalysisArea(analysisArea);
	}

	public ArrayList getAnalysisAreaList(){
		ArrayList list = new ArrayList();
		ResourceBundle rb = ResourceBundle.getBundle(
				(dbMsgClass==null ? (dbMsgClass = loadClass
						("oracle.sysman.db.rsc.inst.DBMsg")) : dbMsgClass)
						.getName(), getLocale());
		HashMap column = new HashMap();
		Boolean selected = null;
		column.put("text", rb.getString("HANG_ANALYZE_LOCAL"));
		column.put("val", "local");
		// Requires a non-null context. "selected" holds the string "true" only for the entry
		// matching the context's current analysis area.
		selected = new Boolean(m_context.getAnalysisArea().equals("local"));
		column.put("selected", selected.toString());
		column.put("onclick", "submitForm('foo', true, {'event':'doLoad','analysisArea':'local'})");
		list.add(column);

		column = new HashMap();
		column.put("text", rb.getString("HANG_ANALYZE_GLOBAL"));
		column.put("val", "global");
		selected = new Boolean(m_context.getAnalysisArea().equals("global"));
		column.put("selected", selected.toString());
		column.put("onclick", "submitForm('foo', true, {'event':'doLoad','analysisArea':'global'})");
		list.add(column);

		return list;
	}

	public boolean getRenderAnalysisArea(){
		String isRac = "NO";
		if(m_context != null)
			isRac = m_context.getRacProperty();
		// The area choice is rendered only when the RAC property is exactly "YES". Without a
		// context the result is false.
		return "YES".equals(isRac);
	}

	private synchronized void createImageMapTopology(Object[] hars){

		ImageMapTopology topology1 = new ImageMapTopology();
		NavigateTopology topology2 = new NavigateTopology(
				topology1, NAV_WIDTH, NAV_HEIGHT, WIDTH_SLOTS, HEIGHT_SLOTS );
		topology2.setDrawGrid(false);

		topology1.setSize(TOP_WIDTH, TOP_HEIGHT);
		m_date = new Date();

		// Data source
		DataSource ds = topology1.getDataSource();
		ds.clearAllData();

		ds.setDefaultExpandNode(true);

		for(int i = 0; i < hars.length; i++){
			HangAnalyzeRecord har = (HangAnalyzeRecord)hars[i];
			// Use oracle resource bundle
			ResourceBundle rb = getBundle();
			String labelString = null;
			String  InstNum = har.getInstNum();
			// Node label: instance number (global analysis only) and SID
			if(hars.length <= 10) {
				// The instance number is shown only for global analysis, and only when the record
				// has one. Local analysis, or a null or empty instance number, gives the SID
				// alone.
				if(m_context.getAnalysisArea().equals("local") ||
						( InstNum == null  || InstNum.equals(""))) {
					labelString = rb.getString("HANG_DRILL1")+":"+ har.getSid().trim();
				}
				else {
					labelString = rb.getString("INSTANCE_NUMBER")+":"+InstNum.trim()+","+ rb.getString("HANG_DRILL1") + ":"+ har.getSid().trim() ;
				}
			}
			else {
				if(m_context.getAnalysisArea().equals("local") ||
						( InstNum == null  || InstNum.equals(""))){
					labelString = rb.getString("HANG_DRILL1")+":"+har.getSid().trim();
				}
				else {
					labelString = rb.getString("INSTANCE_NUMBER")+":"+InstNum.trim()+","+  rb.getString("HANG_DRILL1")+":"+har.getSid().trim();
				}
			}
			// Create the node based on the node num
			Node newNode = ds.createNode(har.getNodeNum().trim(), labelString);
			if(newNode == null){
				s_log.error("HADEBUG: Node "+har.getNodeNum()+" is null");
			}

			// Set color
			NodeDesc newNodeD = topology1.getNodeDesc(newNode);
			// Age in milliseconds since the record was computed. Over 90000 (three times 30 s) is
			// red, over 30000 is yellow, anything else is green. A record computed 45 s ago is
			// yellow.
			if(m_date.getTime() - har.getComputeTime() > HANG_THRESH*3){
				// Set node to red
				newNodeD.setAttribute(NodeAttribute.BACKGROUNDCOLOR, Color.red);
			}
			else if(m_date.getTime() - har.getComputeTime() > HANG_THRESH){
				// Set node to yellow
				newNodeD.setAttribute(NodeAttribute.BACKGROUNDCOLOR, Color.yellow);
			}
			else{
				// Set node to green
				newNodeD.setAttribute(NodeAttribute.BACKGROUNDCOLOR, Color.green);
			}

			// Add the node to the map
			m_map.put(har.getNodeNum().trim(), newNode);
		}
		// Make sure to create a facade node
		Node rootNode = ds.createNode(NODENUM_NONE, "");

		if(rootNode == null){
			s_log.error("HADEBUG: Root node is null!");
		}
		NodeDesc rootNodeD = topology1.getNodeDesc(rootNode);
		rootNodeD.setAttribute(NodeAttribute.OUTLINECOLOR, Color.white);
		// The root must be in m_map before the link loop, because records whose blocker is "none"
		// look it up there. Its white outline, and the white links to it, keep it invisible on the
		// white background.
		m_map.put(NODENUM_NONE, rootNode);

		// Compose links; if the blocker num is none, link to the root node
		for(int i = 0; i < hars.length; i++){
			// Get records again
			HangAnalyzeRecord har = (HangAnalyzeRecord)hars[i];
			// Both ids are trimmed to match the trimmed keys used when the nodes were created. A
			// blocker number that names no record in this refresh gives a null node2. The link
			// runs from the blocker (node2) to the waiting session (node1).
			Node node1 = (Node) m_map.get(har.getNodeNum().trim());
			Node node2 = (Node) m_map.get(har.getBlockerNum().trim());
			if(node1 == null || node2 == null){
				s_log.error("HADEBUG: Null node found. Node1 is "+node1+" Node2 is "+node2);
				continue;
			}
			if(!(node1 instanceof Node) || !(node2 instanceof Node)){
				s_log.error("HADEBUG: Instanceofs are Node1 "+node1.getClass()+" Node2 "+node2.getClass());
			}
			// Create a link between the two nodes
			Link newLink = ds.createLink(node2, node1);
			if(newLink == null){
				s_log.error("HADEBUG: Link is null between "+har.getNodeNum()+" and "+har.getBlockerNum());
			}

			// Set default arrow style to false
			LinkDesc newLinkD = topology1.getLinkDesc(newLink);
			newLinkD.setAttribute(LinkAttribute.DRAWARROW, Boolean.FALSE);
			// Set invisible link items
			if(NODENUM_NONE.equals(har.getBlockerNum().trim())){
				newLinkD.setAttribute(LinkAttribute.LINKCOLOR, Color.white);
			}
		}

		// Set the root node of this tree
		ds.setRoot(rootNode);

		// Assign the layout manager
		TopologyDesc topologyD = topology1.getTopologyDesc();
		HierarchicalLayout layout = new HierarchicalLayout(topologyD);

		HierarchicalLayout.HierarchicalLayoutDesc layoutD =
			(HierarchicalLayout.HierarchicalLayoutDesc) layout.getLayoutDesc();
		layoutD.setLayoutStyle(2);
		layoutD.setConstantNodeWidthInLevel(true);
		layoutD.setGenerateDummies(true);

		layoutD.setBetweenLevelSpacing(150);
		layoutD.setNodeSpacing(10);
		layoutD.setClusterSpacing(30);
		layoutD.setClusterLeafNodes(true);
		layoutD.setClusterLeafNodesMaxWidth(100);

		topologyD.setLayoutManager(layout);

		// Interaction property to show both label and tool tip in the img map.
		InteractionProperties imProp = new InteractionProperties();
		imProp.onMouseOver = "window.status='$LABEL$'; return true;";
		imProp.alt = "$LABEL$";
		topology1.setInteractionProperties(topology1.getTopologyDesc().getDefaultNodeDesc(), imProp);

		// Interaction property for clicks on a node
		imProp = new InteractionProperties();
		// Target name and type go inside single-quoted JavaScript strings within an HTML
		// attribute, hence the escaping.
		String jsTargetName = escapeScriptString(getTargetName());
		String jsTargetType = escapeScriptString(getTargetType());
		imProp.onClick =
			"javascript:clickedNode('$DATAID$', '"+jsTargetName+"', '"+jsTargetType+"');";
		imProp.alt = "$LABEL$";
		imProp.hRef =
			"javascript:clickedNode('$DATAID$', '"+jsTargetName+"', '"+jsTargetType+"');";
		topology1.setInteractionProperties(topology1.getTopologyDesc().getDefaultNodeDesc(), imProp);


		// Install an interaction property to allow click handler in this dynamics page
		imProp = new InteractionProperties();

		imProp.onMouseOut = "";
		imProp.onMouseOver = "";

		// The event text "navPanX=<x>Y=<y>" is what parseXPan and parseYPan take apart.
		imProp.onClick = "javascript:submitForm('foo',1,{'event':'navPanX=$PANX$Y=$PANY$'});return false;";

		imProp.hRef = "#" ;

		// The mouse over text in the status bar
		imProp.alt = "Pan to location";

		// set the interaction property on the graph
		topology2.setInteractionProperties(imProp);

		//check for prior pans, if so, offset the top
		if(isPanned()){
			topology1.getTopologyDesc().setOffset(xPan, yPan);
		}
		topology1.getTopologyDesc().setZoomFactor(zoomFact);

		// Set the top margin to be zero pixels
		topology1.getTopologyDesc().setAttribute(TopologyAttribute.MARGIN_TOP, new Integer(0));

		// Set whole image to be white
		topology1.getTopologyDesc().setAttribute(TopologyAttribute.BACKGROUNDCOLOR, Color.white);

		// Create and draw on the respective buffered images
		BufferedImage bImage1 = new BufferedImage(TOP_WIDTH, TOP_HEIGHT, BufferedImage.TYPE_BYTE_INDEXED);
		BufferedImage bImage2 = new BufferedImage(NAV_WIDTH, NAV_HEIGHT, BufferedImage.TYPE_BYTE_INDEXED);
		topology1.drawBuffer(bImage1.createGraphics());
		topology2.drawBuffer(bImage2.createGraphics());
		// Images and topologies are swapped in together, only after both images are drawn.
		m_image1 = bImage1;
		m_image2 = bImage2;
		m_top1 = topology1;
		m_top2 = topology2;
	}

	// Encodes a value for use inside a quoted JavaScript string within an HTML attribute
	private static String escapeScriptString(String value) {
		String str = String.valueOf(value);
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '_' || c == '.' || c == '-' || c == ' ') {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}

	public String getZoomFactor(){
		return m_zoomFactor;
	}

	/**
	 * Needs a prior init that built m_top1. size is the pan event text; parsing it updates xPan
	 * and yPan, which redraw applies again.
	 */
	public synchronized void pan(String size){
		m_top1.getTopologyDesc().setOffset(parseXPan(size), parseYPan(size));
		m_panned = true;
		// Redraw the images
		redraw();

	}

	public boolean isPanned() {
		return m_panned;
	}
	/**
	 * Reads the text between "X=" and the following "Y", so "navPanX=120Y=-40" gives 120. Without
	 * an X the string stays empty and new Integer throws NumberFormatException. The value is kept
	 * in xPan so redraw can reapply it.
	 */
	private int parseXPan(String event) {
		String x = "";
		if(event.indexOf("X") != -1)
			x = event.substring(event.indexOf("X")+2, event.indexOf("Y"));

		Integer X = new Integer(x);
		 xPan = X.intValue();
		return xPan;
	}

	/**
	 * Everything after "Y=" is the y offset, so "navPanX=120Y=-40" gives -40. It is stored in yPan
	 * for redraw.
	 */
	private int parseYPan(String event) {
		String y = "";
		if(event.indexOf("Y") != -1)
			// the + 2 skips the letter and the equal sign.
			y = event.substring(event.indexOf("Y")+2);
		Integer Y = new Integer(y);
		yPan = Y.intValue();
		return yPan;
	}



	public boolean isZoomed() {
		return m_zoomed;
	}

	/**
	 * A null size changes nothing. Any unlisted value draws at 100%, yet m_zoomFactor still keeps
	 * the raw string, so getZoomFactor can differ from the zoom drawn.
	 */
	public void setZoomFactor(String size){
		TopologyDesc graphD =  m_top1.getTopologyDesc();

		if(size != null) {
			m_zoomFactor = size;

			 if(size.equals("40")) {
					graphD.setZoomFactor(0.4);
					zoomFact = 0.4;
					redraw();
				}
			 else if(size.equals("60")) {
					graphD.setZoomFactor(0.6);
					zoomFact = 0.6;
					redraw();
			}else  if(size.equals("80"))  {
				graphD.setZoomFactor(0.8);
				zoomFact = 0.8;
				redraw();
			}else if(size.equals("100"))  {
				graphD.setZoomFactor(1.0);
				zoomFact = 1.0;
				redraw();
			}else if(size.equals("120"))  {
				graphD.setZoomFactor(1.2);
				zoomFact = 1.2;
				redraw();
			}else if(size.equals("140"))  {
				graphD.setZoomFactor(1.4);
				zoomFact = 1.4;
				redraw();
			}else if(size.equals("160"))  {
				graphD.setZoomFactor(1.6);
				zoomFact = 1.6;
				redraw();
			} else {
				graphD.setZoomFactor(1.0);
				zoomFact = 1.0;
				redraw();
			}

			m_zoomed = true;
		}
	}

	public String getTopologyImageMapCode() {
		return m_top1.getImageMapCode("nodeMap");
	}

	public String getNavigationImageMapCode() {
		return m_top2.getImageMapCode("navMap");
	}

	public String getTopologyGraphURL() {
		String graphURL = "";
		graphURL += "<img src=\""+topologyGraphURLRoot
			+"?graphid=1"
			+"&target="+URLUtil.encode(m_targetName)
			+"&type="+URLUtil.encode(m_targetType)+"\" ";
		// Must match the map name passed to getImageMapCode in getTopologyImageMapCode.
		graphURL += "USEMAP=\"#nodeMap\" ";
		graphURL += "border=\"0\" ";
		graphURL += "alt=\""+this.getHeader()+"\">";
		return graphURL;
	}

	public String getNavigationGraphURL() {
		String graphURL = "";
		graphURL += "<img src=\""+topologyGraphURLRoot
			+"?graphid=2"
			+"&target="+URLUtil.encode(m_targetName)
			+"&type="+URLUtil.encode(m_targetType)+"\" ";
		// Must match the map name passed to getImageMapCode in getNavigationImageMapCode.
		graphURL += "USEMAP=\"#navMap\" ";
		graphURL += "border=\"1\" ";
		graphURL += "alt=\""+this.getHeader()+"\">";
		return graphURL;
	}

	public ImageMapTopology getTopBean(){
		return m_top1;
	}

	/**
	* This helper method will construct the context object based on the target
	* type and target name.
	*/
	public static DbHangAnalyze.VersionedContext createVersionedContext(ServletContext ctxt, String targetName, String targetType) throws Exception{

		//need helper to supply the correct connection
		HangAnalyzeTargetHelper target = HangAnalyzeTargetHelper.getTargetHelper(targetName, targetType);
		
		return new DbHangAnalyze.VersionedContext(target.getEMDClient(ctxt), targetName, targetType);
	}

	// Returns the topology image ("1") or the navigation image ("2")
	protected BufferedImage getBufferedImage(String graphId){
		// Ids match the graphid parameter of getTopologyGraphURL ("1") and getNavigationGraphURL
		// ("2"). Any other id is logged and yields null.
		BufferedImage graphImg;

		if(graphId.equals("1")){
			graphImg = m_image1;
		}
		else if(graphId.equals("2")){
			graphImg = m_image2;
		}
		else{
			s_log.error("HADEBUG: Unknown graph ID "+graphId);
			return null;
		}
		return graphImg;
	}

	// Unified redraw
	public void redraw(){
		// Reapplies the stored pan offset and zoom every time, so a pan survives a zoom change and
		// the other way round. It then draws over the existing buffers.
		m_top1.getTopologyDesc().setOffset(xPan, yPan);
		m_top1.getTopologyDesc().setZoomFactor(zoomFact);
		m_top1.drawBuffer(m_image1.createGraphics());
		m_top2.drawBuffer(m_image2.createGraphics());
	}

	public Date getLastRefresh() {
		return m_date;
	}

	static Class dbMsgClass;

	/* Loads a class by name, turning a ClassNotFoundException
	 * into a NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
