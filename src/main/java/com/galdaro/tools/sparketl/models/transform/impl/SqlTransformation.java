/*
 * SQL transformation that holds SQL statements as a list of strings, kept in list order.
 */
package com.galdaro.tools.sparketl.models.transform.impl;

import com.galdaro.tools.sparketl.models.transform.Transformation;
import com.galdaro.tools.sparketl.models.transform.TransformationType;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.List;

@Builder
@AllArgsConstructor
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class SqlTransformation extends Transformation {
    {
        // Runs in every constructor, including the builder's, so each instance carries the SQL
        // type and its written type name maps back to this class.
        setType(TransformationType.SQL);
    }

    private List<String> sqlList;

}
