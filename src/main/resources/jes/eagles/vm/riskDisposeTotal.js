Ext.onReady(function() {
	var statuses = [#foreach($t in $totals)'$t.STATUS'#if($foreach.hasNext), #end#end];
	var columns = [{text: '机构', dataIndex: 'bankId', width: 120}];
	Ext.each(statuses, function(s) {
		columns.push({text: s, dataIndex: s, renderer: function(v) { return v || 0; }});
	});
	var month = Ext.create('Ext.form.field.Text', {fieldLabel: '月份', labelWidth: 40, value: '$dataDate'});
	Ext.create('Ext.container.Viewport', {layout: 'border', items: [
		{region: 'north', xtype: 'grid', title: '按状态统计', height: 200,
			tbar: [month, {text: '查询', handler: function() {
				location.href = 'riskDisposeTotal.do?f=*.rm0301&ssId=$ssId&dataDate=' + encodeURIComponent(month.getValue());
			}}],
			store: {fields: ['STATUS', 'CT'], data: [#foreach($t in $totals){STATUS: '$t.STATUS', CT: $t.CT}#if($foreach.hasNext), #end#end]},
			columns: [{text: '状态', dataIndex: 'STATUS', width: 200}, {text: '数量', dataIndex: 'CT'}]},
		{region: 'center', xtype: 'grid', title: '按机构统计', columns: columns,
			store: {fields: ['bankId'].concat(statuses), autoLoad: true, proxy: {type: 'ajax', url: 'riskDisposeTotalByBank.ajax',
				extraParams: {f: '*.rm0301', ssId: '$ssId', dataDate: '$dataDate'}}}}
	]});
});
