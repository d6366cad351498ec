package com.zero.zeta.common.util.string.csv.bean;

import au.com.bytecode.opencsv.CSVReader;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.IOException;

/**
 * The mapping strategy interface is used to create instances of a given bean
 * and then populate that bean with data.
 *
 * @param <T>
 */
public interface MappingStrategy<T> {
	
	/**
	 * Returns a property description for a given column in the CSV.
	 * 
	 * @param col
	 *            The column being processed in this pass through
	 * @return A {@link PropertyDescriptor} that describes the column data being
	 *         processed.
	 * @throws IntrospectionException
	 */
	public PropertyDescriptor findDescriptor(int col) throws IntrospectionException;

	/**
	 * Creates an instance of a  bean that this MappingStrategy will populate with
	 * data.
	 * 
	 * @return A  bean of the requested type.
	 */
	public T createBean() throws InstantiationException, IllegalAccessException;

	/**
	 * Receives the same reader that later supplies the data rows, so any line an implementation
	 * reads here is consumed and is not seen again as a data row.
	 */
	public void captureHeader(CSVReader reader) throws IOException;
}
