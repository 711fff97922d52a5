/*
 * Stores the DownloadFileState enum as an INTEGER column for the xUtils database layer and turns
 * it back into the enum when rows are read.
 */
package com.nordeza.gkenglishhear.downloadFile;

import android.database.Cursor;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

public class DownloadFileStateConverter implements ColumnConverter<DownloadFileState> {


    @Override
    public DownloadFileState getFieldValue(Cursor cursor, int index) {
        // Reading works only if valueOf accepts every number that value() writes.
        return DownloadFileState.valueOf(cursor.getInt(index));
    }

    @Override
    public Object fieldValue2DbValue(DownloadFileState fieldValue) {
        return fieldValue.value();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
