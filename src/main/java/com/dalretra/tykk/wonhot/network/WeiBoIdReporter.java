package com.dalretra.tykk.wonhot.network;

import android.content.Context;

import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import unnamed.Constants;
import unnamed.NetAccessHelper;
import unnamed.SessionHolder;

/**
 * Looks up a user's phone number on the stats server from a Weibo id and source site.
 */
public class WeiBoIdReporter
{
    private static String logTag = "WonWeiBoIdStatistics";

    /**
     * 
     * @param weiboid
     *            微博Id
     * @param sourceweb
     *            来源：微博,微信等
     * @return 返回用户的手机号码，如果取不到返回null
     */
    public static String requestPhone( String weiboid, String sourceweb )
    {
        StringBuffer req = new StringBuffer();
        req.append( "<?xml version=\"1.0\" encoding=\"utf-8\"?>" );
        req.append( "<UserPhoneRequest>" );
        req.append( "<weiBoID>" + escapeXml( weiboid ) + "</weiBoID>" );
        req.append( "<sourceWeb>" + escapeXml( sourceweb ) + "</sourceWeb>" );
        req.append( "</UserPhoneRequest>" );
        Logger.log( logTag, "param=" + req.toString() );
        String result = null;

        int retry = 0;
        while ( retry < 2 )
        {
            try
            {
                // The session key is read on every attempt, so a key refreshed by a 102 retcode is
                // used on the retry.
                byte[] response = NetAccessHelper.postBytes( "stats.server.example",
                        Constants.PHONE_PATH, req.toString().getBytes( "UTF-8" ),
                        SessionHolder.getInstance().sessionId );

                // Replies shorter than five bytes are not parsed but still use up an attempt.
                if ( response != null && response.length >= 5 )
                {
                    // Decoded with the default charset only to look for the response tag. Parsing
                    // works on the raw bytes.
                    String tmp = new String( response );
                    Logger.log( "TAG", "8788888888888888888888" + tmp );
                    if ( tmp.indexOf( "<UserPhoneResponse>" ) != -1 )
                    {
                        result = parseResponse( response );
                        if ( result != null && result.length() > 1 )
                        {
                            break;
                        }
                    }
                }
            } catch ( Exception e )
            {
                break;
            }
            retry++;
        }

        return result;
    }

    /**
     * 转义请求参数中的XML特殊字符
     */
    private static String escapeXml( String text )
    {
        if ( text == null )
        {
            return null;
        }
        // The ampersand must be replaced first, or the ampersands added for less-than and
        // greater-than would be escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c". A null
        // input returns null, which concatenation writes as the text "null".
        return text.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
    }

    /**
     * 解析服务器返回的信息
     * 
     * @param resp
     *            服务端返回的xml
     * @return 返回用户的手机号码，如果取不到返回null
     */
    public static String parseResponse( byte[] resp )
    {
        DocumentBuilderFactory factory;
        DocumentBuilder builder;
        Document doc;
        String desc = null;
        factory = DocumentBuilderFactory.newInstance();
        // 禁止DOCTYPE，防止外部实体注入；解析器不支持时忽略
        try
        {
            factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
        } catch ( ParserConfigurationException e )
        {
        }
        // Entity references stay as nodes rather than being replaced by their text.
        factory.setExpandEntityReferences( false );
        try
        {
            builder = factory.newDocumentBuilder();
            doc = builder.parse( new ByteArrayInputStream( resp ) );
            Element root = doc.getDocumentElement();
            NodeList list = root.getChildNodes();
            int len = list.getLength();
            if ( len > 0 )
            {
                for ( int i = 0; i < len; i++ )
                {
                    Node node = list.item( i );
                    Logger.log( "TAG", node.toString() );
                    String name = node.getNodeName();
                    if ( name.equalsIgnoreCase( "retcode" ) )
                    {
                        String retcode = AppUtils.getNodeText( node );
                        if ( retcode != null
                                && ( retcode.equalsIgnoreCase( "0" )
                                        || retcode.equalsIgnoreCase( "102" )
                                        || retcode.equalsIgnoreCase( "1005" )
                                        || retcode.equalsIgnoreCase( "1006" )
                                        || retcode.equalsIgnoreCase( "1007" ) || retcode
                                            .equalsIgnoreCase( "1012" ) ) )
                        {
                            // Code 102 fetches a new session and stops the scan, so a desc after
                            // it is not read.
                            if ( retcode.equalsIgnoreCase( "102" ) )
                            {
                                SessionHolder.getInstance().sessionId = SessionRequest
                                        .requestSession( (Context) null );
                                break;
                            }
                        } else
                        {
                            // Any other retcode stops the scan, but a desc already read is still
                            // returned.
                            break;
                        }
                    } else if ( name.equalsIgnoreCase( "desc" ) )
                    {
                        desc = AppUtils.getNodeText( node );
                    }
                }
            }
        } catch ( Exception e )
        {
            e.printStackTrace();
        }

        return desc;
    }

}
