/*
 * Database stand-in: the server's SQL that H2 (Oracle mode) does not run as written. The stand-in
 * connection (EMConnectionHandler) translates a statement's text on its way to H2:
 * - an outer join x = t.c(+): the table t leaves the FROM list's comma join (its other tables are
 *   CROSS JOINed) and follows it as LEFT JOIN t ON x = t.c;
 * - UNIQUE after SELECT or COUNT( as DISTINCT; IN 'literal' as IN ('literal');
 * - MOD as ORA_MOD, the server's remainder of decimals (H2's MOD rounds them to whole numbers);
 * - EXTRACT(xml, path) as ORA_EXTRACT, its .getStringVal() dropped; EXTRACTVALUE is H2's alias too
 *   (the aliases: standin/common/10-functions.sql);
 * and gives H2's error for a missing table or view the server's code, ORA-00942.
 */
package oracle.sysman.util.jdbc;

import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.h2.api.ErrorCode;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class StandinSql
{
  private static final Pattern OUTER_JOIN = Pattern.compile("([\\w$#.]+)\\s*=\\s*(\\w+)\\.([\\w$#]+)\\s*\\(\\+\\)");
  private static final Pattern FROM_LIST = Pattern.compile("\\bFROM\\s+(.*?)\\s+WHERE\\b",
                                                           Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern UNIQUE = Pattern.compile("\\b(SELECT\\s+|COUNT\\s*\\(\\s*)UNIQUE\\b", Pattern.CASE_INSENSITIVE);
  private static final Pattern IN_LITERAL = Pattern.compile("\\bIN\\s+('[^']*')", Pattern.CASE_INSENSITIVE);
  private static final Pattern MOD = Pattern.compile("(?<![\\w$#.])MOD\\s*\\(", Pattern.CASE_INSENSITIVE);
  private static final Pattern EXTRACT = Pattern.compile("(?<![\\w$#.])EXTRACT\\s*\\((?=[^,()]*,)", Pattern.CASE_INSENSITIVE);
  private static final Pattern STRING_VAL = Pattern.compile("\\)\\s*\\.\\s*getStringVal\\s*\\(\\s*\\)", Pattern.CASE_INSENSITIVE);

  /** The statement as H2 runs it. */
  static String translate(String sql)
  {
    String s = outerJoins(sql);
    s = UNIQUE.matcher(s).replaceAll("$1DISTINCT");
    s = IN_LITERAL.matcher(s).replaceAll("IN ($1)");
    s = MOD.matcher(s).replaceAll("ORA_MOD(");
    s = EXTRACT.matcher(s).replaceAll("ORA_EXTRACT(");
    return STRING_VAL.matcher(s).replaceAll(")");
  }

  private static String outerJoins(String sql)
  {
    Matcher m = OUTER_JOIN.matcher(sql);
    Map on = new LinkedHashMap();
    StringBuffer sb = new StringBuffer();
    while (m.find())
    {
      String alias = m.group(2).toLowerCase();
      String condition = m.group(1) + " = " + m.group(2) + "." + m.group(3);
      on.put(alias, on.containsKey(alias) ? on.get(alias) + " AND " + condition : condition);
      m.appendReplacement(sb, "1=1");
    }
    m.appendTail(sb);
    Matcher from = FROM_LIST.matcher(sb);
    if (on.isEmpty() || !from.find())
      return sql;
    String[] tables = from.group(1).split(",");
    StringBuffer inner = new StringBuffer();
    StringBuffer outer = new StringBuffer();
    for (int i = 0; i < tables.length; i++)
    {
      String[] words = tables[i].trim().split("\\s+");
      String joined = (String)on.get(words[words.length - 1].toLowerCase());
      if (joined != null)
        outer.append(" LEFT JOIN ").append(tables[i].trim()).append(" ON ").append(joined);
      else
        inner.append(inner.length() == 0 ? "" : " CROSS JOIN ").append(tables[i].trim());
    }
    return sb.substring(0, from.start(1)) + inner + outer + sb.substring(from.end(1));
  }

  /** H2's error for a missing table or view as the server's ORA-00942; other errors as they are. */
  static SQLException oracleError(SQLException e)
  {
    int code = e.getErrorCode();
    if (code != ErrorCode.TABLE_OR_VIEW_NOT_FOUND_1 && code != ErrorCode.TABLE_OR_VIEW_NOT_FOUND_WITH_CANDIDATES_2
        && code != ErrorCode.TABLE_OR_VIEW_NOT_FOUND_DATABASE_EMPTY_1)
      return e;
    return new SQLSyntaxErrorException("ORA-00942: table or view does not exist", "42000", 942, e);
  }

  /** MOD(a, b): a - b * TRUNC(a / b), with the sign of a; a when b is 0. */
  public static BigDecimal mod(BigDecimal a, BigDecimal b)
  {
    if (a == null || b == null)
      return null;
    return b.signum() == 0 ? a : a.remainder(b);
  }

  /** EXTRACTVALUE(xml, path): the text of the node the path selects. */
  public static String extractValue(String xml, String path) throws Exception
  {
    NodeList nodes = select(xml, path);
    // When the path selects several nodes, only the first one's text is returned, unlike the
    // server's EXTRACTVALUE, which fails when the path selects more than one node.
    return nodes == null || nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
  }

  /** EXTRACT(xml, path): the nodes the path selects, as XML (an attribute or text as its value). */
  public static String extract(String xml, String path) throws Exception
  {
    NodeList nodes = select(xml, path);
    if (nodes == null || nodes.getLength() == 0)
      return null;
    StringWriter out = new StringWriter();
    Transformer t = TransformerFactory.newInstance().newTransformer();
    t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    for (int i = 0; i < nodes.getLength(); i++)
    {
      Node n = nodes.item(i);
      if (n.getNodeType() == Node.ATTRIBUTE_NODE || n.getNodeType() == Node.TEXT_NODE)
        out.write(n.getNodeValue());
      else
        t.transform(new DOMSource(n), new StreamResult(out));
    }
    return out.toString();
  }

  private static NodeList select(String xml, String path) throws Exception
  {
    if (xml == null || path == null)
      return null;
    Node doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    return (NodeList)XPathFactory.newInstance().newXPath().evaluate(path, doc, XPathConstants.NODESET);
  }
}
