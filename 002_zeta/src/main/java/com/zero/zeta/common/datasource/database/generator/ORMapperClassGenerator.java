/*
 * Declares a command-line entry point whose body is empty, so running it does nothing.
 */
package com.zero.zeta.common.datasource.database.generator;

/**
 * Domain 객체 생성기.
 * 
 *
 */
public class ORMapperClassGenerator {
	
	public static void main(String[] args) {
		
		
		
	}
	
}
