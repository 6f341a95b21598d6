/*
 * Keeps one notice row of six string values in public fields, filled by the constructor and
 * otherwise accessed through plain getters and setters with no checks or conversion.
 */
package tw.com.lorredor.ipolice.app.widget.module;

public class Notice {
	public String fieldAlias;
	public String dataGroup;
	public String createDT;
	public String lastDT;
	public String fileName;
	public String fieldData;
	
	/**
	 * Arguments arrive as fileName, fieldAlias, fieldData, dataGroup, createDT and lastDT, which
	 * is not the field declaration order. All six are Strings, so a misordered call still compiles
	 * and stores values under the wrong names.
	 */
	public Notice(String fileName,String fieldAlias,String fieldData,String dataGroup,String createDT,String lastDT){
		this.fileName = fileName;
		this.fieldAlias = fieldAlias;
		this.fieldData = fieldData;
		this.dataGroup = dataGroup;
		this.createDT = createDT;
		this.lastDT = lastDT;
	}

	public String getCreateDT() {
		return createDT;
	}

	public String getDataGroup() {
		return dataGroup;
	}

	public String getFieldAlias() {
		return fieldAlias;
	}
	public String getFieldData() {
		return fieldData;
	}
	public String getFileName() {
		return fileName;
	}
	public String getLastDT() {
		return lastDT;
	}
	public void setCreateDT(String createDT) {
		this.createDT = createDT;
	}
	public void setDataGroup(String dataGroup) {
		this.dataGroup = dataGroup;
	}
	public void setFieldAlias(String fieldAlias) {
		this.fieldAlias = fieldAlias;
	}
	public void setFieldData(String fieldData) {
		this.fieldData = fieldData;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setLastDT(String lastDT) {
		this.lastDT = lastDT;
	}
	
	
}
