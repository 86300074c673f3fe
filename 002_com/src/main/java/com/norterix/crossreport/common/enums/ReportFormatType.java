package com.norterix.crossreport.common.enums;

/** Tipo di formato con cui salvare l'esporutazione dati
 */
public enum ReportFormatType {
		/**
		 * Only names exist here, so values are matched by name or ordinal; renaming breaks them.
		 */
		PDF, XLSX, CSV, HTML, DOCX, RTF;
}
