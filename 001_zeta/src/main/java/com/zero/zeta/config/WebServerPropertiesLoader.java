/*
 * Parses webServer.xml from the system config directory in the constructor, building a
 * WebServerProperties and a ProxyProperties that the two getters return. The webServer element
 * fills usage, host, port, app home and a list of ContextProperties. The proxyServer element's
 * usage attribute decides whether its five kinds of child elements are read at all. Each kind
 * becomes its own list, set on the ProxyProperties in a fixed order. JDOM and IO errors are
 * printed and leave whatever was filled so far.
 */
package com.zero.zeta.config;

import com.zero.zeta.common.util.Directory;
import com.zero.zeta.common.util.properties.VariableConverter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class WebServerPropertiesLoader {
  private static final String PROPERTIES_NAME = "webServer.xml";
  
  private WebServerProperties wp = null;
  private ProxyProperties pp = null;
  
  /**
   * Both result objects are created before parsing, so the getters return non-null objects even
   * when the file cannot be read.
   */
  public WebServerPropertiesLoader() {
    VariableConverter vc = VariableConverter.getInstance();
    String webServerPropertiesFilePath = Directory.SYSTEM_CONFIG_DIRECTORY+ File.separator+ PROPERTIES_NAME;
    
    this.wp = new WebServerProperties();
    this.pp = new ProxyProperties();
    try {
      File webServerPropFile = new File(webServerPropertiesFilePath);
      
      SAXBuilder saxb = new SAXBuilder();
      // external entities and DTDs are not loaded
      saxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
      saxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      saxb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      // A missing file or malformed XML throws IOException or JDOMException, which is caught at
      // the end. In that case both objects keep only their constructor defaults.
      Document webServerProp = saxb.build(webServerPropFile);
      
      Element RootEle = webServerProp.getRootElement();
      
      // Web Server Properties Configuration
      Element webServerEle = RootEle.getChild("webServer");
      
      // The usage and port attributes are required. If usage is absent, equalsIgnoreCase on null
      // throws NullPointerException. If port is absent or not a number, parseInt throws
      // NumberFormatException. Neither is caught here, so either leaves the constructor. Any
      // letter case of TRUE, such as True, turns usage on.
      this.wp.setUsage(webServerEle.getAttributeValue("usage").equalsIgnoreCase("TRUE"));
      // appHome and each context path go through VariableConverter.replaceVariable. host, name and
      // context are stored as written, null if absent.
      this.wp.setAppHome(vc.replaceVariable(webServerEle.getAttributeValue("appHome")));
      this.wp.setHost(webServerEle.getAttributeValue("host"));
      this.wp.setPort(Integer.parseInt(webServerEle.getAttributeValue("port")));
      
      // context list of web application server
      List contextList      = webServerEle.getChildren("context");
      Iterator contextIter  = contextList.iterator();
      List contextListValue = new ArrayList();
      
      // Builds one ContextProperties per context child, in document order. With no context
      // children the list is empty, not null.
      while(contextIter.hasNext()) {
        Element curElement   = (Element) contextIter.next();
        ContextProperties context = new ContextProperties();
        
        context.setName(curElement.getAttributeValue("name"));
        context.setContext(curElement.getAttributeValue("context"));
        context.setPath(vc.replaceVariable(curElement.getAttributeValue("path")));
        
        contextListValue.add(context);
      }
      this.wp.setContextList(contextListValue);
      
      // Proxy Properties Configuration
      Element proxyEle = RootEle.getChild("proxyServer");
      // Upper-casing and then comparing with "TRUE" accepts any letter case. A missing usage
      // attribute throws NullPointerException here.
      this.pp.setUsage("TRUE".equals(proxyEle.getAttributeValue("usage").toUpperCase()));
      
      // tunnel properties list
      List tunnelListValue = new ArrayList();
      
      List routeTunnelListValue = new ArrayList();
      
      List balanceTunnelListValue = new ArrayList();
      
      List bridgeClientListValue = new ArrayList();
      List bridgeServerListValue = new ArrayList();
      // When usage is not TRUE nothing below runs, and all five ProxyProperties lists remain null
      // rather than empty.
      if("TRUE".equals(proxyEle.getAttributeValue("usage").toUpperCase())) {
        List tunnelElementList     = proxyEle.getChildren("tcp-tunnel");
        Iterator tunnelElementIter = tunnelElementList.iterator();
        
        while(tunnelElementIter.hasNext()) {
          Element tunnelElement = (Element) tunnelElementIter.next();
          TunnelProperties tp = new TunnelProperties();
          
          // name, tunnelHost and encoding are copied as written. listenPort and tunnelPort must
          // parse as int, for example listenPort="8080" gives 8080.
          tp.setName(tunnelElement.getAttributeValue("name"));
          tp.setListenPort(Integer.parseInt(tunnelElement.getAttributeValue("listenPort")));
          tp.setTunnelHost(tunnelElement.getAttributeValue("tunnelHost"));
          tp.setTunnelPort(Integer.parseInt(tunnelElement.getAttributeValue("tunnelPort")));
          tp.setEncoding(tunnelElement.getAttributeValue("encoding"));
          // logging is required on each tcp-tunnel, route-tunnel and balancing-tunnel element: a
          // missing one throws NullPointerException from toUpperCase.
          tp.setLogging("TRUE".equals(tunnelElement.getAttributeValue("logging").toUpperCase()));
          
          // refURL is optional; an absent attribute yields the empty string.
          tp.setRefURL(tunnelElement.getAttributeValue("refURL", ""));
          
          tunnelListValue.add(tp);
        }
        this.pp.setTunnelList(tunnelListValue);
        
        //route-tunnel
        List routeTunnelElementList = proxyEle.getChildren("route-tunnel");
        Iterator routeTunnelElementIter = routeTunnelElementList.iterator();
        
        while(routeTunnelElementIter.hasNext()) {
          Element routeTunnelElement = (Element) routeTunnelElementIter.next();
          RouteTunnelProperties rtp = new RouteTunnelProperties();
          
          rtp.setName(routeTunnelElement.getAttributeValue("name"));
          rtp.setListenPort(Integer.parseInt(routeTunnelElement.getAttributeValue("listenPort")));
          rtp.setEncoding(routeTunnelElement.getAttributeValue("encoding"));
          rtp.setLogging("TRUE".equals(routeTunnelElement.getAttributeValue("logging").toUpperCase()));
          
          List routeElementList     = routeTunnelElement.getChildren("route");
          Iterator routeElementIter = routeElementList.iterator();
          
          while(routeElementIter.hasNext()) {
            Element routeElement = (Element) routeElementIter.next();
            RouteProperties rp = new RouteProperties();
            
            // An absent fromHost is stored as null, and HashMap accepts a null key, so such a
            // route is still kept.
            rp.setFromHost(routeElement.getAttributeValue("fromHost"));
            rp.setTunnelHost(routeElement.getAttributeValue("tunnelHost"));
            rp.setTunnelPort(Integer.parseInt(routeElement.getAttributeValue("tunnelPort")));
            
            // Routes within one route-tunnel are keyed by fromHost, so a later route with the same
            // fromHost replaces the earlier one.
            rtp.setRouteProperty(rp);
          }
          routeTunnelListValue.add(rtp);
        }
        this.pp.setRouteTunnelList(routeTunnelListValue);
        
        //loadBalancing-tunnel
        List loadBalancingTunnelElementList     = proxyEle.getChildren("balancing-tunnel");
        Iterator loadBalancingTunnelElementIter = loadBalancingTunnelElementList.iterator();
        
        while(loadBalancingTunnelElementIter.hasNext()) {
          Element loadBalancingTunnelElement = (Element) loadBalancingTunnelElementIter.next();
          LoadBalancingTunnelProperties lbtp = new LoadBalancingTunnelProperties();
          
          lbtp.setName(loadBalancingTunnelElement.getAttributeValue("name"));
          lbtp.setListenPort(Integer.parseInt(loadBalancingTunnelElement.getAttributeValue("listenPort")));
          lbtp.setEncoding(loadBalancingTunnelElement.getAttributeValue("encoding"));
          lbtp.setLogging("TRUE".equals(loadBalancingTunnelElement.getAttributeValue("logging").toUpperCase()));
          
          List loadBalancingRouteElementList     = loadBalancingTunnelElement.getChildren("route");
          Iterator loadBalancingRouteElementIter = loadBalancingRouteElementList.iterator();
          
          while(loadBalancingRouteElementIter.hasNext()) {
            Element loadBalancingRouteElement = (Element) loadBalancingRouteElementIter.next();
            LoadBalancingProperties lbp = new LoadBalancingProperties();
            
            // weight and tunnelPort must parse as int, for example weight="3" gives 3. A
            // non-numeric value throws NumberFormatException out of the constructor.
            lbp.setWeight(Integer.parseInt(loadBalancingRouteElement.getAttributeValue("weight")));
            lbp.setTunnelHost(loadBalancingRouteElement.getAttributeValue("tunnelHost"));
            lbp.setTunnelPort(Integer.parseInt(loadBalancingRouteElement.getAttributeValue("tunnelPort")));
            
            // The weight text is passed as the key, but setBalancingList ignores it and appends,
            // so every route is kept in document order.
            lbtp.setBalancingList(loadBalancingRouteElement.getAttributeValue("weight"), lbp);
          }
          balanceTunnelListValue.add(lbtp);
        }
        this.pp.setBalancingTunnelList(balanceTunnelListValue);
        
        //bridgeServer
        List bridgeServerElementList = proxyEle.getChildren("bridgeServer-tunnel");
        Iterator bridgeServerElementIter = bridgeServerElementList.iterator();
        
        while(bridgeServerElementIter.hasNext()) {
          Element bridgeServerElement = (Element) bridgeServerElementIter.next();
          BridgeServerProperties bsp = new BridgeServerProperties();
          
          bsp.setName(bridgeServerElement.getAttributeValue("name"));
          bsp.setFromHost(bridgeServerElement.getAttributeValue("fromHost"));
          // fromPort and tunnelPort parse as int; fromHost, tunnelHost and protocol are kept as
          // text.
          bsp.setFromPort(Integer.parseInt(bridgeServerElement.getAttributeValue("fromPort")));
          bsp.setTunnelHost(bridgeServerElement.getAttributeValue("tunnelHost"));
          bsp.setTunnelPort(Integer.parseInt(bridgeServerElement.getAttributeValue("tunnelPort")));
          bsp.setProtocol(bridgeServerElement.getAttributeValue("protocol"));
          
          bridgeServerListValue.add(bsp);
        }
        this.pp.setBridgeServerList(bridgeServerListValue);
        
        //bridgeClient
        List bridgeClientElementList = proxyEle.getChildren("bridgeClient-tunnel");
        Iterator bridgeClientElementIter = bridgeClientElementList.iterator();
        
        while(bridgeClientElementIter.hasNext()) {
          Element bridgeClientElement = (Element) bridgeClientElementIter.next();
          BridgeClientProperties bcp = new BridgeClientProperties();
          
          bcp.setName(bridgeClientElement.getAttributeValue("name"));
          // The client port is read from the attribute named clietPort, exactly as spelled here.
          // An absent one throws NumberFormatException.
          bcp.setClientPort(Integer.parseInt(bridgeClientElement.getAttributeValue("clietPort")));
          bcp.setServerPort(Integer.parseInt(bridgeClientElement.getAttributeValue("serverPort")));
          
          bridgeClientListValue.add(bcp);
        }
        // Bridge clients are set last, so an exception in any earlier loop leaves this list, and
        // any list not yet set, null.
        this.pp.setBridgeClientList(bridgeClientListValue);
      }
    } catch (JDOMException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Returns the object built in the constructor; when proxy usage is off, all five of its lists
   * are null.
   */
  public ProxyProperties getProxyProperties() {
    return this.pp;
  }
  
  public WebServerProperties getWebServerProperties() {
    return this.wp;
  }
}
