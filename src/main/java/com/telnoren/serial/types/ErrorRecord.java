/*
 * Packs an error condition and a sub-error into one byte array, error condition first. parseValue
 * splits the inherited value into the two field objects, sizing each slice by that field's own
 * getTypeLength. updateValue joins the fields' bytes back into the record. The setters replace a
 * field and then call updateValue, so the record's bytes follow the new field.
 */
package com.telnoren.serial.types;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class ErrorRecord extends ASerialType {

	private ErrorConditionEnum _errorCondition = new ErrorConditionEnum();
	private SerialEnum8 _subError = new SerialEnum8();

	public ErrorRecord(){
        updateValue(); 
	}  

	public ErrorRecord(byte[] v) {
        setBytes(v); 
        parseValue(); 
	}

	@Override
	protected void parseValue() {
		
		// p is the read cursor; each field's length moves it so the next field starts right after.
		int p = 0;
		int len = 0;
		byte[] bytes;
		
		len = _errorCondition.getTypeLength(value, p);
		bytes = Arrays.copyOfRange(value, p,  p + len);
		p += len;
		_errorCondition.setBytes(bytes);
  
		len = _subError.getTypeLength(value, p);
		bytes = Arrays.copyOfRange(value, p,  p + len);
		p += len;
		_subError.setBytes(bytes);
     }

	@Override
	protected void updateValue() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		try {
			byte[] bytes;
			
			bytes = _errorCondition.getBytes();
			stream.write(bytes);
    
			bytes = _subError.getBytes();
			stream.write(bytes);

			setBytes(stream.toByteArray()); 
		} catch(IOException ioe){
			setBytes(new byte[this.getMinLength()]);
		} catch(NullPointerException npe){
			setBytes(new byte[this.getMinLength()]);
		}
	}

	public ErrorConditionEnum getErrorCondition() {
		return _errorCondition;
	}

	public void setErrorCondition(ErrorConditionEnum errorCondition) {
        this._errorCondition = errorCondition; 
        updateValue(); 
	}
	
	public SerialEnum8 getSubError() {
		return _subError;
	}

	public void setSubError(SerialEnum8 subError) {
        this._subError = subError; 
        updateValue(); 
	}
	
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("Error Condition: ");
		sb.append(_errorCondition.toString());
		sb.append("\r\n");
  
		sb.append("Sub Error: ");
		sb.append(_subError.toString());
		sb.append("\r\n");

  
		return sb.toString();
	}

	@Override
	public int getMinLength() {		
		return 1;
	}

	@Override
	public int getTypeLength(byte[] data, int offset) {
		int totalLength = 0;
        // Each call gets the offset moved past the previous field, like the cursor in parseValue.
        totalLength += _errorCondition.getTypeLength(data, offset + totalLength);
        totalLength += _subError.getTypeLength(data, offset + totalLength);
  
		return totalLength;
	}
}
