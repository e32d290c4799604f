/*
 * Holds an install code as a length-prefixed byte array: the first byte counts the content bytes
 * that follow, and a lone 255 prefix is also accepted. The array constructor checks that shape,
 * setValue builds it from raw content, and getValue and toString read past the prefix.
 */
package com.telnoren.serial.types;

import java.util.Arrays;

public class InstallCode extends ASerialType {

	public InstallCode(){
		
	}
	
	public InstallCode(byte[] bytes){
		if(null == bytes){
			throw new IllegalArgumentException("Byte Array Must Not Be Null");
		}
		
        int len = 0; 
		if(len + 1 > bytes.length){
			throw new IllegalArgumentException("InstallCode Must Be At Least 1 bytes");
		}
		// The prefix is read unsigned: {0x02, a, b} passes, while {0x03, a, b} fails below with a
		// demand for 4 bytes.
		len = bytes[0] & 0xFF; 
		if((len + 1 != bytes.length) && !(255 == len)){
			throw new IllegalArgumentException("Invalid InstallCode Must Be " + (len + 1)  + " Bytes");
		}

		// A 255 prefix is only allowed with no content, so {0xFF} is accepted.
		if((255 == len) && (bytes.length != 1)){
			throw new IllegalArgumentException("Invalid InstallCode Must Be 1 bytes" );
		}
        
		setBytes(bytes); 
	}
	
	public byte[] getValue() {
		return Arrays.copyOfRange(value, 1, value.length); 
	}

	public void setValue(byte[] input) {
		if(null == input){
			throw new IllegalArgumentException("Byte Array Must Not Be Null");
		}
		
		
		// Capping at 254 keeps the prefix below 255, which is the value treated as a lone byte.
		if(254 < input.length){
			throw new IllegalArgumentException("InstallCode May Contain a Maximum of 254 Octets");
		}
		
		// copy into new buffer
		byte[] buffer = new byte[input.length + 1];
		buffer[0] = (byte) (input.length & 0xFF);
		
		for(int i = 0; i < input.length; i++){
			buffer[i + 1] = input[i]; 
		}
		
		setBytes(buffer);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		for(int i = 1; i < value.length; i++){
			String hex = Integer.toHexString(value[i] & 0xFF); 
			
			// Pads single digits so every byte prints as two lowercase hex characters, so 0x0A
			// becomes 0a.
			if(1 == hex.length()){
				sb.append("0");
			}

			sb.append(hex);
		}
		
		return sb.toString();
	}

	@Override
	public int getMinLength() {
		return 1;
	}
	
	@Override
	public int getTypeLength(byte[] data, int offset) {
		// The length is the prefix value plus the prefix byte itself, so a prefix of 0x10 gives
		// 17. A prefix of 255 stands alone and gives 1.
		return (255 == (data[offset] & 0xFF)) ? 1 : (data[offset] & 0xFF) + 1;
	}

}
