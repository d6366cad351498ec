/*
 * Binds a JDBC ResultSet onto a message. The child node found by the messagePath property gets one
 * record per result row. Each column value goes into the child field named after the column. Input
 * given as an InputStream is rejected.
 */
package com.zero.zeta.common.message.builder.impl;

import com.zero.zeta.common.datasource.database.DataSource;
import com.zero.zeta.common.message.Message;
import com.zero.zeta.common.message.Node;
import com.zero.zeta.common.message.builder.AbstractMessageBuilder;
import com.zero.zeta.common.message.builder.MessageBuilderFactory;
import com.zero.zeta.common.message.exception.MessageException;
import com.zero.zeta.common.message.exception.ParsingException;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;

/**
 * ResultSet Message를 Build하는 Implement 클래스
 */
public class JDBCResultSetMessageBuilder extends AbstractMessageBuilder {

    /**
     * Fetches the message structure by name from MessageBuilderFactory's shared instance, then
     * binds data as the node-based parse does.
     */
    @Override
    public Node parse(String messageName, Object object, Map properties) throws MessageException  {
        return parse(MessageBuilderFactory.getInstance()
                .getMessage(messageName), object, properties);
    }

    @Override
    public Node parse(Node message, Object object, Map properties) throws MessageException {
        // messagePath is required; if it is missing, toString fails with NullPointerException
        // before the input type is checked.
        String messagePath = properties.get("messagePath").toString();
        Message storeTargetMessage = (Message) message;
        
        // Records are added to this child, yet the top message passed in is what gets returned.
        storeTargetMessage = (Message)storeTargetMessage.getChildNode(messagePath);
        
        if(object instanceof ResultSet) {
            ResultSet rs = (ResultSet) object;
            
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int columnCount = rsmd.getColumnCount();
                String fieldName = "";
                
                int row = 0;
                while(rs.next()){
                    // The first row fills the existing record, and each later row creates one
                    // first, so three rows give three records. An empty result set leaves the
                    // target unchanged.
                    if(row++ > 0) storeTargetMessage.createRecord();
                    for(int i = 1; i <=columnCount; i++){
                        // Fields are matched by getColumnName, so child fields must carry the
                        // names the driver reports. A SQL NULL is stored as an empty string.
                        fieldName = rsmd.getColumnName(i);
                        storeTargetMessage.setChildData(fieldName, rs.getString(i) == null ? "" : rs.getString(i));
                    }
                }
                
                return message;
            } catch (SQLException e) {
                // Failures while reading metadata or rows surface as ParsingException.
                throw new ParsingException(e);
            }
        }
        else {
            throw new MessageException("Object [" + object.getClass().getName()
                    + "] Not Supported.");
        }
    }

    @Override
    public Node parse(Node message, InputStream stream, Map properties)
            throws MessageException {
        // Stream input is not supported by this builder and always raises MessageException.
        throw new MessageException("Unsupported Method.");
    }

    @Override
    public byte[] convert(Node message, Map properties)
            throws MessageException {
        String messagePath = properties.get("messagePath").toString();
        String connectionString = properties.get("connectionString").toString();
        String driver = properties.get("driver").toString();
        String userId = properties.get("userId").toString();
        String password = properties.get("password").toString();
        String query = properties.get("query").toString();
        
        Connection conn = null;
        PreparedStatement pstmt = null;
        Message storeTargetMessage = (Message) message;
        
        storeTargetMessage = (Message)storeTargetMessage.getChildNode(messagePath);
        
        try {
            conn = DataSource.getConnectionByDriver(driver, connectionString, userId, password);
            pstmt = conn.prepareStatement(query);
            
        } catch (Exception e) {
            throw new ParsingException(e);
        } finally {
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        
        return null;
    }
    
}
